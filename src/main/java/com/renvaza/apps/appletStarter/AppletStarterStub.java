/*
 * Gives a loaded applet the page parameters, code base and document base that the loader filled
 * in, plus a fixed context, and reports itself active at all times.
 */
package com.renvaza.apps.appletStarter;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Hashtable;

public class AppletStarterStub implements AppletStub {

    /**
     * Hashtable rejects null keys and values, so addParameter needs both arguments non-null, and
     * getParameter(null) throws NullPointerException. An unknown name returns null.
     */
    private Hashtable parameters = new Hashtable();
    private AppletStarterContext context = new AppletStarterContext();
    private URL codeBase;
    private URL documentBase;

    @Override
    public boolean isActive() {
        return true;
    }

    public void setDocumentBase(URL documentBase) {
        this.documentBase = documentBase;
    }

    @Override
    public URL getDocumentBase() {
        return documentBase;
    }

    public void setCodeBase(URL codeBase) {
        this.codeBase = codeBase;
    }

    @Override
    public URL getCodeBase() {
        return codeBase;
    }

    @Override
    public String getParameter(String name) {
        return (String) parameters.get(name);
    }

    public void addParameter(String parameterName, String value) {
        parameters.put(parameterName, value);
    }

    @Override
    public AppletContext getAppletContext() {
        return context;
    }

    /**
     * Resize requests from the applet are ignored; the hosting frame sets the size.
     */
    @Override
    public void appletResize(int width, int height) {
    }
}

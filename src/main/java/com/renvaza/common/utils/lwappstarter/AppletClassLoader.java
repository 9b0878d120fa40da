/*
 * Loads applet classes from the given URLs before falling back to the system class loader, and
 * answers resource lookups by scanning the jar entries of each URL. The entry names of each URL
 * are read once, on its first lookup, into resourceCache and reused by every later findResource
 * call, so entries added to a jar afterwards are not seen.
 */
package com.renvaza.common.utils.lwappstarter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * This class handles the loading of applet classes. Resources are looked up
 * directly in the jar entries of the given URLs.
 */

public class AppletClassLoader extends URLClassLoader
{

  // cache of known resources
  private Hashtable<URL,Set<String>> resourceCache = new Hashtable<URL,Set<String>>();



  public AppletClassLoader(URL[] urls, ClassLoader parent)
  {
    super(urls,parent);


  }


  /**
   * Child-first order: a class already defined by this loader wins, then this loader's own URLs
   * via findClass, and only on ClassNotFoundException the system loader; the parent passed to the
   * constructor is not asked directly here.
   */
  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
  {
    Class<?> c = findLoadedClass(name);
    if (c == null)
    {
      try
      {
         c = findClass(name);
         if (c == null)
           c = findSystemClass(name);
      }
      catch (ClassFormatError e)
      {
          // A malformed class in the URLs is rethrown rather than hidden by loading a system class
          // of the same name.
          throw e;
      }
      catch (ClassNotFoundException e)
      {
         // fall back to the system class loader
         c = findSystemClass(name); 
      }
    }

    if (resolve)
    {
      resolveClass(c);
    }
    return c;
  }






  public URL getResource(String name)
  {
    if (name == null)
     return null;

    return super.getResource(name);
  }



  public URL findResource(String name)
  {
      
      URL[] urls = this.getURLs();
      
      for (int i = 0; i < urls.length; i++)
      {
        try
        {
          Set<String> content = resourceCache.get(urls[i]);
          if (content == null)
          {
            // fill the cache
            content = fillCache(urls[i]);
            resourceCache.put(urls[i], content);
          }
          
          if (content.contains(name))
          {
            // Builds a jar URL from the path part of the base URL, e.g. base file /lib/a.jar and
            // name img/x.png give jar:file:/lib/a.jar!/img/x.png.
            return new URL("jar:file:" + urls[i].getFile() + "!/"+name);
          }
          
        }
        catch (MalformedURLException e)
        {
          return null;
        }
        catch (IOException ioe)
        {
            return null;
        }
      }
      
      return null;
  }

  private Set<String> fillCache(URL url) throws IOException
  {
    Set<String> content = new HashSet<String>();
    try (JarInputStream is = new JarInputStream(url.openStream()))
    {
      for (JarEntry entry = is.getNextJarEntry(); entry != null; 
           entry = is.getNextJarEntry())
      {
        content.add(entry.getName());
      }
    }
    return content;
  }

}

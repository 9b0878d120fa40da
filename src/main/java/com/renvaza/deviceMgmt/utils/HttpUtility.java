/*
 * Gathers static helpers that read and toggle a device's web-server settings over SNMP and open
 * HTTP(S) downloads, together with per-instance Swing file and directory choosers. Each SNMP
 * helper builds a one-column DefaultMibTable, creates the scalar entry at Oid(0), reloads it from
 * the agent, and then reads or writes it. Any exception is swallowed, and the caller's default or
 * false is returned. The choosers are built on first use and kept in fields, so later dialogs
 * reuse them. Every dialog is parented to the component given at construction.
 */
package com.renvaza.deviceMgmt.utils;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.mib.constants.HMSECURITY2_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

public class HttpUtility
{
  // filename extensions
  public static final String         HTML_FILEEXTENSION      = ".html";

  /**
   * Default for acceptedExtensions. The file filter lower-cases names before matching, so entries
   * must be lower case to match anything.
   */
  public static final String[]       HTML_FILEEXTENSIONS     =
                                                                 {
      ".html", ".htm"                                           };

  public static final String         HTML_FILEFILETYPE       = "HTML";

  public static final String         TEXT_FILEEXTENSION      = ".txt";

  public static final String[]       TEXT_FILEEXTENSIONS     =
                                                                 {
      ".text", ".txt"                                           };

  public static final String         TEXT_FILEFILETYPE       = "Text";

  // some HTTP(S) methods
  public static final String         HTTP_METHOD_GET         = "GET";

  public static final String         HTTP_METHOD_PUT         = "PUT";

  public static final String         HTTP_METHOD_POST        = "POST";

  // port numbers and protocol names
  public static final int            HTTP_PORT               = 80;

  public static final int            HTTPS_PORT              = 443;

  public static final String         HTTP_PROTOCOL           = "http";

  public static final String         HTTPS_PROTOCOL          = "https";

  // device defines
  public static final String         SYS_WEB_SERVER_ACTIVE   = "hmSec2WebLoginAccessWeb";

  /**
   * Used both as the single column of the lookup table and as the name of the value read back from
   * it.
   */
  public static final String         SYS_HTTPS_SERVER_PORT   = "hmSec2WebHttpsPortNumber";

  /**
   * Created by the first call of getFileChooser(true) and then reused for every later directory
   * dialog.
   */
  private JFileChooser               directoryChooser        = null;

  private JFileChooser               fileChooser             = null;

  private String                     fileChooserLabel;

  private String                     directoryChooserLabel;

  private Component                  panel;                                       // frame object reference

  private String[]                   acceptedExtensions      = HTML_FILEEXTENSIONS;

  private String                     acceptedFiletype        = HTML_FILEFILETYPE;

  /**
   * The two label strings are passed to Utilities.getString only when the matching chooser is
   * first built.
   */
  public HttpUtility(Component panel, String fileChooserLabel, String directoryChooserLabel)
  {
    this.panel = panel;
    this.fileChooserLabel = fileChooserLabel;
    this.directoryChooserLabel = directoryChooserLabel;
  }

  public HttpUtility(Component panel)
  {
    this(panel, "industrialProtocol.downloadInfoFile", "industrialProtocol.downloadInfo");
  }

  /**
   * port is the fallback. It is returned unchanged for a null agent, a non-Integer value or any
   * exception, so getWebServerPort(null, 443) returns 443.
   */
  public static int getWebServerPort(SNMPAgent agent, int port)
  {
    if (null != agent)
    {
      try
      {
        MibTable httpServerPortTable = new DefaultMibTable(agent, new String[] { SYS_HTTPS_SERVER_PORT });
        MibTableEntry httpServerPortEntry = httpServerPortTable.createEntry(new Oid(0));
        // The entry is loaded from the agent before its value is read.
        httpServerPortEntry.reload();
        Object value = httpServerPortEntry.getIntegerValue(SYS_HTTPS_SERVER_PORT);
        if (value instanceof Integer)
        {
          port = ((Integer) value).intValue();
        }
      }
      catch (Exception e)
      {
      }
    }
    return port;
  }

  public static boolean isActiveWebServer(AgentModel agent)
  {
    try
    {
      Object value = MibTableUtilities.getScalarVariable(agent, SYS_WEB_SERVER_ACTIVE);
      // Compares the raw variable against the MIB's ENABLE constant with equals, so a null or
      // differently typed value gives false. Any exception also gives false.
      return (HMSECURITY2_MIB.HM_SEC2_WEB_LOGIN_ACCESS_WEB.ENABLE.equals(value));
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public static boolean restartWebServer(AgentModel agent)
  {
    boolean restartWebServer = false;
    if (null != agent)
    {
      try
      {
        MibTable restartWebServerTable = new DefaultMibTable(agent, new String[] { SYS_WEB_SERVER_ACTIVE });
        MibTableEntry restartWebServerEntry = restartWebServerTable.createEntry(new Oid(0));
        restartWebServerEntry.reload();
        Object value = restartWebServerEntry.getValue(SYS_WEB_SERVER_ACTIVE);
        // The assignment inside the condition records the result, which is true only when the
        // variable reads as Integer 1. A non-Integer value makes the cast throw; that exception is
        // swallowed and the result stays false.
        if (restartWebServer = ((value != null) && (((Integer) value).intValue() == 1)))
        {
          // Writes NOT_IN_SERVICE and then ACTIVE, switching the access setting off and back on.
          // The result stays true even if either write throws, because it was set before the
          // writes.
          restartWebServerEntry.writeValue(SYS_WEB_SERVER_ACTIVE, SNMPv2_TC.RowStatus.NOT_IN_SERVICE);
          restartWebServerEntry.writeValue(SYS_WEB_SERVER_ACTIVE, SNMPv2_TC.RowStatus.ACTIVE);
        }
      }
      catch (Exception e)
      {
      }
    }
    return restartWebServer;
  }

  /**
   * Load the content from a HTTP connection.
   * 
   * @param url
   *          The URL to load from.
   * @param method
   *          The HTTP method to use.
   * @return A reader on the content of the downloaded document.
   * @throws IOException
   */
  public static InputStreamReader load(URL url, String method) throws IOException
  {
    // No charset is passed, so the response bytes are decoded with the platform default charset.
    return new InputStreamReader(HTTPSUtilities.getInputStream(url, method));
  }

  public void setAcceptedExtensions(String[] acceptedExtensions)
  {
    // Takes effect even after the chooser exists, because the filter reads this field on every
    // accept call.
    this.acceptedExtensions = acceptedExtensions;
  }

  public void setAcceptedFiletype(String acceptedFiletype)
  {
    this.acceptedFiletype = acceptedFiletype;
  }

  private JFileChooser getFileChooser(boolean directories)
  {
    if (directories)
    {
      if (null == directoryChooser)
      {
        directoryChooser = new JFileChooser();
        directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        directoryChooser.setAcceptAllFileFilterUsed(false);
        // Directory-only filter with the accept-all filter removed, so plain files are not listed.
        directoryChooser.setFileFilter(new FileFilter() {

          public boolean accept(File f)
          {
            return (f.isDirectory());
          }

          public String getDescription()
          {
            return ("Directory");
          }

        });
        JLabel infoLabel = new JLabel(com.renvaza.deviceMgmt.dialog.Utilities.getString(directoryChooserLabel));
        infoLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        directoryChooser.setAccessory(infoLabel);
      }
      return (directoryChooser);
    }
    else
    {
      if (null == fileChooser)
      {
        fileChooser = new JFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(new FileFilter() {

          public boolean accept(File f)
          {
            String name = f.getName().toLowerCase();
            boolean accept = f.isDirectory();
            // Directories are accepted up front so the user can still navigate, and the loop stops
            // at the first matching extension. For example, "Index.HTM" lower-cases to "index.htm"
            // and matches ".htm".
            for (int i = 0; !accept && i < acceptedExtensions.length; ++i)
            {
              accept = name.endsWith(acceptedExtensions[i]);
            }
            return (accept);
          }

          public String getDescription()
          {
            // Read on each call, so setAcceptedFiletype changes the description shown by an
            // existing chooser.
            return (acceptedFiletype);
          }

        });
        JLabel infoLabel = new JLabel(com.renvaza.deviceMgmt.dialog.Utilities.getString(fileChooserLabel));
        infoLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        fileChooser.setAccessory(infoLabel);
      }
      return (fileChooser);
    }
  }

  public String getChosenDirectoryname(boolean save)
  {
    int result;
    if (save)
    {
      result = getFileChooser(true).showSaveDialog(panel);
    }
    else
    {
      result = getFileChooser(true).showOpenDialog(panel);
    }

    // Reads the field directly, which the getFileChooser(true) call above has already filled.
    // Cancel or error gives null.
    return ((result == JFileChooser.APPROVE_OPTION) ? directoryChooser.getSelectedFile().getPath() : null);
  }

  public File getChosenFile(boolean save, String defaultName)
  {
    if (null != defaultName)
    {
      // Set only when a name is given; otherwise the reused chooser is not reset here.
      getFileChooser(false).setSelectedFile(new File(defaultName));
    }

    int result;
    if (save)
    {
      result = getFileChooser(false).showSaveDialog(panel);
    }
    else
    {
      result = getFileChooser(false).showOpenDialog(panel);
    }

    // Anything but approval, that is cancel or error, yields null.
    return ((result == JFileChooser.APPROVE_OPTION) ? fileChooser.getSelectedFile() : null);
  }

  public File getChosenFile(boolean save)
  {
    return getChosenFile(save, null);
  }

  public String getChosenFilename(boolean save, String defaultName)
  {
    File file = getChosenFile(save, defaultName);
    return (null != file) ? file.getPath() : null;
  }

  public String getChosenFilename(boolean save)
  {
    return getChosenFilename(save, null);
  }

}

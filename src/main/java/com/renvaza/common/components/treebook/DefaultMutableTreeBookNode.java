/*
 * Tree node that carries a search string and supports exact and prefix matching against it, either
 * case-sensitive or case-insensitive; the lower-case form is computed once and cached.
 */
package com.renvaza.common.components.treebook;

import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultMutableTreeBookNode extends DefaultMutableTreeNode {

  private String searchString = null;
  private String searchStringLowerCase = null;
  
  public DefaultMutableTreeBookNode() {
    super();
  }

  /**
   * @param searchString
   */
  public DefaultMutableTreeBookNode(String searchString) {
    // The search string also serves as the user object.
    this(searchString, searchString, true);
  }

  /**
   * @param searchString
   * @param userObject
   */
  public DefaultMutableTreeBookNode(String searchString, Object userObject) {
    this(searchString, userObject, true);
  }

  /**
   * @param searchString
   * @param userObject
   * @param allowsChildren
   */
  public DefaultMutableTreeBookNode(String searchString, Object userObject, boolean allowsChildren) {
    super(userObject, allowsChildren);
    this.searchString = searchString;
    searchStringLowerCase = null;
  }

  /**
   * @return Returns the searchString.
   */
  public String getSearchString() {
    return searchString;
  }
  
  /**
   * Lower-cases lazily on the first call; the cache stays valid because searchString is set only
   * by the constructors.
   */
  public String toLowerCase() {
    if (searchStringLowerCase == null) {
      searchStringLowerCase = searchString.toLowerCase();
    }
    return searchStringLowerCase;
  }
  
  /**
   * An overload that takes search flags, not an override of Object.equals; bit value 2 of
   * searchFlags makes the comparison case-insensitive.
   */
  public boolean equals(String compareString, int searchFlags) {
    String searchString;
    // flag bit 2: compare ignoring case
    if ((searchFlags & 2) != 0) {
      compareString = compareString.toLowerCase();
      searchString = toLowerCase();
    } else {
      searchString = this.searchString;
    }
    return searchString.equals(compareString);
  }

  /**
   * Example: searchString "Network" and compareString "net" match with flags 2, since "network"
   * starts with "net", but do not match with flags 0.
   */
  public boolean startsWith(String compareString, int searchFlags) {
    String searchString;
    // flag bit 2: compare ignoring case
    if ((searchFlags & 2) != 0) {
      compareString = compareString.toLowerCase();
      searchString = toLowerCase();
    } else {
      searchString = this.searchString;
    }
    return searchString.startsWith(compareString);
  }
}

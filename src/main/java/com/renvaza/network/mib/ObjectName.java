package com.renvaza.network.mib;

/**
 * ObjectName consists of the name and an optional namespace of an
 * object or function.
 */
public class ObjectName
{
  /**
   * Delimiter ::
   */
  public static final String NAMESPACE_SEPARATOR = "::";
  
  /**
   * Name of e.g. an object or function. 
   */
  private String name;

  /**
   * Name of the namespace of the object/function.
   */
  private String namespace;

  /**
   * Creates a new ObjectName object with namespace and name.
   * 
   * @param name Name of the object/function which must not be null.
   * @param namespace Name of the namespace of the object/function. May be null.
   */
  public ObjectName( String name, String namespace ) throws IllegalArgumentException
  {
    // A null name is rejected up front, so getName and getFullyQualifiedName never return null.
    if( name == null )
    {
      throw new IllegalArgumentException( "Name is NULL" );
    }

    this.name = name;
    // The namespace is stored as given, and null means no namespace.
    this.namespace = namespace;
  }

  /**
   * Creates a new ObjectName object from fully-qualified name
   * (= &lt;Namespace&gt;::&lt;Name&gt;).
   * If an unqualified name is given, then the namespace is set to null. 
   * 
   * @param name Name of a MIB object or function, which must not be null.
   */
  public ObjectName( String name ) throws IllegalArgumentException
  {
    if( name == null )
    {
      throw new IllegalArgumentException( "Name is NULL" );
    }

    // Only the first "::" splits the name. For example, "A::B::C" gives namespace "A" and name
    // "B::C".
    int separator = name.indexOf( NAMESPACE_SEPARATOR );
    if( separator == -1 )
    {
      // No namespace separator "::" is found in the name,
      // thus the full name is the object name
      this.name = name;
    }
    else
    {
      namespace = name.substring( 0, separator );
      // The namespace length equals the separator index, so the name starts just after the first
      // "::".
      this.name = name.substring( ( namespace.length() + NAMESPACE_SEPARATOR.length() ), name.length() );
    }
  }

  /**
   * Indicates if a namespace is set.
   * @return true = namespace is set. Otherwise false.
   */
  public boolean isNamespaceSet()
  {
    return namespace != null;
  }

  /**
   * Gets the namespace.
   * @return MIB namespacename; null = no namespace set. 
   */
  public String getNamespace()
  {
    return namespace;
  }

  /**
   * Gets the object name of the name without any name parts
   * like namespaces.
   * 
   * @return name of the Object. 
   */
  public String getName()
  {
    return name;
  }

  /**
   * Gets the fully qualified name (complete name) of the object. 
   * <code>&lt;namespace&gt;::&lt;objectName&gt;</code> if a namespace is set.
   * If no namespace is set, <code>&lt;objectName&gt;</code> is returned.
   * 
   * @return fully qualified object name.
   */
  public String getFullyQualifiedName()
  {
    StringBuffer sb = new StringBuffer();
    if( namespace != null )
    {
      sb.append( namespace );
      sb.append( NAMESPACE_SEPARATOR );
    }
    sb.append( name );

    return sb.toString();
  }

  /**
   * The hash comes from the fully qualified name, which keeps it consistent with equals.
   */
  public int hashCode()
  {
    return getFullyQualifiedName().hashCode();
  }

  public boolean equals( Object compareObject )
  {
    if( ( compareObject == null ) || !( compareObject instanceof ObjectName ) )
    {
      return false;
    }

    // Equality compares only the fully qualified form. ObjectName("A::B") equals ObjectName("B",
    // "A").
    String fullQualName = getFullyQualifiedName();
    return( fullQualName.equals( ( (ObjectName)compareObject ).getFullyQualifiedName() ) );
  }
}

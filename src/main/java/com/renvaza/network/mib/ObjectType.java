package com.renvaza.network.mib;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;

import java.math.BigInteger;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A MIB Object Identifier can be either used as an OBJECT GROUP or by
 * an OBJECT TYPE definition.
 */
public class ObjectType
  extends MibAttribute
{
  private String units;
  private String augments;
  private Syntax varValue;
  private Object defValue;
  private Vector<IndexElement> indexList;
  
  public static class IndexElement
  {
    String name;
    
    public IndexElement( String name, boolean implied )
    {
      super();
      this.name = name;
      this.implied = implied;
    }
    
    boolean implied = false;

    public String getName()
    {
      return name;
    }

    public boolean isImplied()
    {
      return implied;
    }
  }
  
  public ObjectType( MIBDefinition mibDefinition, String name )
  {
    super( mibDefinition, name );
    setSyntax( new Syntax() );
  }

  /**
   * tests, if  a column contains a RowStatus
   * 
   * @return <code>true</code>, if a column contains a RowStatus, otherwise
   *         <code>false</code>.
   */
  public boolean containsRowStatus()
  {
    boolean containsRowStatus = false;

    List<MibAttribute> childList = getChildList();
    if( childList != null )
    {
      Iterator<MibAttribute> indexIt = childList.iterator();

      while( indexIt.hasNext() )
      {
        MibAttribute mibAttribute = indexIt.next();

        if( mibAttribute instanceof ObjectType )
        {
          ObjectType otype = (ObjectType)mibAttribute;

          // check, if this column has RowStatus
          Syntax syntax = otype.getSyntax();
          if( syntax != null )
          {
            if( syntax.isRowStatus() )
            {
              containsRowStatus = true;
            }
          }
        }
      }
    }

    return containsRowStatus;
  }
  
  /**
   * This method check if the list only contains index attribute.
   * @param attrList - attribute list
   * @return - true if the list contains only index attributes
   */
  public boolean areIndexAttributes( List attrList )
  {
    Iterator it = attrList.iterator();
    while ( it.hasNext() )
    {
      MibAttribute attr = (MibAttribute)it.next();
      if ( !getIndexList().contains( attr.getName() ) )
      {
        return false;
      }
    }
    return true;
  }
  

  /**
   * Return corresponding TextualConvention instance of the syntax name
   * 
   * @return if found returns the corresponding TextualConvention object, otherwise
   *         null.
   */
  public TextualConvention getTextualConvention()
  {
    TextualConvention tc = null;

    // get the name of the TEXTUAL-CONVENTION instance
    String textualConventionName = getSyntax().getName();

    // ask the current MIB definition for the
    // TEXTUAL-CONVENTION instance
    if( getMIBDefintion() != null )
    {
      Attribute attr = getMIBDefintion().getAttribute( textualConventionName );
      if( ( attr != null ) && !( attr instanceof TextualConvention ) )
      {
        throw new ClassCastException( "Cannot cast <" + textualConventionName + "> to an TextualConvention-Object, Class is: " + attr.getClass().getName() );
      }
      tc = (TextualConvention)attr;

      if( tc == null )
      {
        // Still not found? Look if we have a namespace
        // e.g. "Rfc1155-SMI::DisplayString"
        String textualConventionNS = getMIBDefintion().getNamespace( textualConventionName );
        if( textualConventionNS != null )
        {
          // get a handle to the MIBDefinition containing the TEXTUALCONVENTION
          MIBDefinition mibDefOfTextualConvention = getMIBDefintion().getOwner().getMIBDefinition( textualConventionNS );

          // get the TEXTUALCONVENTION
          attr = mibDefOfTextualConvention.getAttribute( textualConventionName );
          if( ( attr != null ) && !( attr instanceof TextualConvention ) )
          {
            throw new ClassCastException( "Cannot cast <" + textualConventionName + "> to an TextualConvention-Object, Class is: " + attr.getClass().getName() );
          }
          tc = (TextualConvention)attr;
        }
      }
    }

    return tc;
  }

  /**
   * Sets a syntax.
   * @param syntax Instance of a DataType (must not be null).
   */
  public void setSyntax( Syntax syntax )
  {
    if( syntax == null )
    {
      throw new IllegalArgumentException( getName() + ": Syntax-Argument is null" );
    }
    this.varValue = syntax;
    this.varValue.setOwner( this );
  }

  /**
   * Gets the syntax.
   * @return DataType of this variable as defined via the SMI. Never null.
   */
  public Syntax getSyntax()
  {
    return varValue;
  }

  /**
   * Sets the units of measurement (<code>UNITS</code>). 
   * @param units string of units of measurement (from OBJECT TYPE).
   */
  public void setUnits( final String units )
  {
    this.units = units;
  }

  /**
   * Gets the units of measurement.
   * @return units or null, if not defined.
   */
  public String getUnits()
  {
    return units;
  }

  /**
   * Gets the default value of the object converted to a Java type
   * matching the syntax.
   * 
   * @return default value of the object (=<code>DEFVAL</code>) or null, if none is defined.
   */
  public Object getDefaultValue()
  {
    byte[] b;

    Object matchingClass = null;

    // if the default value is null, then we just can return null,
    // because there was no DEFVAL in the mib file
    if( defValue == null )
    {
      return null;
    }

    // defValue may be several types,
    // it is dependent on the syntax of the Object

    Syntax s = getSyntax();
    if( s.isBITS() )
    {
      if( defValue instanceof List )
      {
        // first get MibEnum object from syntax
        MibEnum me = s.getKibbles( true );

        List<String> kibbleList = (List)defValue;

        // now, check, if all names from the list are kibbles      
        // TODO: Map/check missing
        matchingClass = new OctetString();
        for( String kibble : kibbleList )
        {
          try
          {
            // TODO: Seems to be a wrong comparision, the default value
            //       should be set here
            me.getEnumInt( kibble );
          }
          catch( MibException ex )
          {
            // TODO: improve exception
            throw new RuntimeException( ex );
          }
        }
      }
    }
    else if( s.isOctetString() )
    {
      if( defValue instanceof BigInteger )
      {
        // from BigInt
        b = ( (BigInteger)defValue ).toByteArray();
        // strip the leading sign byte
        if( b[0] == 0 )
        {
          byte[] temp = new byte[b.length - 1];
          for( int i = 1; i < b.length; i++ )
          {
            temp[i - 1] = b[i];
          }
          b = temp;
        }
        matchingClass = new OctetString( b );
      }
      else if( defValue instanceof String )
      {
        matchingClass = new OctetString( (String)defValue );
      }
    }
    else if( s.isGauge() )
    {
      if( defValue instanceof BigInteger )
      {
        matchingClass = new Gauge( ( (BigInteger)defValue ).longValue() );
      }
    }
    else if( s.isInetAddress() )
    {
      // TODO: check if InetAddressUtility is really the best place to extract this here.
      if( defValue instanceof BigInteger )
      {
        matchingClass = InetAddressUtility.getAddressFromLong( ( ( (BigInteger)defValue ).longValue() ) );
      }
      else if( defValue instanceof String )
      {
        try
        {
          matchingClass = InetAddressUtility.getFromHostAddress( (String)defValue );
        }
        catch( UnknownHostException ex )
        {
          throw new IllegalArgumentException( ex );
        }
      }
    }
    else if( s.isObjectIdentifier() )
    {
      matchingClass = ( defValue instanceof ObjectName )
          ? Mib.getMib().getMibAttribute( (ObjectName)defValue ).getObjectId()
          : new Oid( defValue.toString() );
    }
    else if( s.isInteger() )
    {
      if (defValue instanceof BigInteger)
      {
        matchingClass = ( (BigInteger)defValue ).intValue();
      }
      else if (defValue instanceof String)
      {
        if (s.isEnum(true))
        {
          // get the MibEnum to test, if the name
          // is allowed as a value
          MibEnum me = s.getEnum();
          
          // convert the name to its enum value
          try
          {
            matchingClass = me.getEnumInt( defValue.toString() );
          }
          catch( MibException ex )
          {
            // TODO: improve the used exception
            throw new RuntimeException( ex );
          }
        }
      }
    }

    if( matchingClass == null )
    {
      throw new IllegalArgumentException();
    }

    return matchingClass;
  }

  /**
   * Sets the default value.
   * 
   * @param newDefValue It's not allowed to change the object or the reference
   *        of the object.
   * @throws IllegalArgumentException newDefValue was not allowed to set.
   */
  void setDefValue( Object newDefValue )
    throws IllegalArgumentException
  {
    // check, if type is allowed
    if( !( newDefValue instanceof BigInteger )
        && !( newDefValue instanceof String )
        && !( newDefValue instanceof ObjectName )
        && !( newDefValue instanceof List ) 
        && !( newDefValue instanceof Oid ))
    {
      throw new IllegalArgumentException( "Type is invalid: " + newDefValue.getClass().getName() );
    }

    defValue = newDefValue;
  }

  /**
   * Checks the default value, if it fits to the "syntax" of the object type.
   * 
   * @return  true=defvalue fits to syntax; false=defvalue does not fit to syntax
   */
  public boolean isDefValueOk()
  {
    // check, if defval type fits to syntax
    if( getSyntax().isInetAddress() )
    {
      if( !( ( defValue instanceof BigInteger ) || ( defValue instanceof String ) ) )
      {
        return false;
      }
    }
    else if( getSyntax().isBITS() )
    {
      if( !( defValue instanceof List ) )
      {
        // TODO: improve check: each element must be contains in the list of kibbles.
        return false;
      }
    }
    else if( getSyntax().isInteger() )
    {
      if( getSyntax().isEnum(true) )
      {
        if( !( defValue instanceof String ) )
        {
          return false;
        }
      }
      else
      {
        if( !( defValue instanceof BigInteger ) )
        {
          return false;
        }
      }
    }
    else if( getSyntax().isOctetString() )
    {
      if( !( ( defValue instanceof BigInteger ) || ( defValue instanceof String ) ) )
      {
        return false;
      }
    }
    else if( getSyntax().isObjectIdentifier() )
    {
      if( !( ( defValue instanceof Oid ) || ( defValue instanceof ObjectName ) || (defValue instanceof String) ) )
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Gets the default value as it was parsed.
   * 
   * @return raw default value or null, if not set.
   */
  public Object getDefValue()
  {
    return defValue;
  }

  // Table Index Handling
  /**
   * Sets the name of the parent for a sparse table.
   * Note: The string corresponds to a namespaced MIB object name (qualified name),
   * thus it may be a namespace and an object identifier name (e.g. "Rfc1155::transmission").
   * 
   * @param augments string (= parent of a sparse table).
   */
  public void setAugments( String augments )
  {
    this.augments = augments;
  }

  /**
   * Returns the augments parameter for a sparse table. 
   * The value is the name of the parent of the sparse table.
   * Note: The string corresponds to a namespaced MIB object name (qualified name),
   * thus it may be a namespace and an object identifier name (e.g. "Rfc1155::transmission").
   * 
   * @return the reference to the augmented structure. Return value may be null if
   *         not set.
   */
  public String getAugments()
  {
    return augments;
  }

  void setIndexList( Vector<IndexElement> indexList )
  {
    this.indexList = indexList;
  }
  
  /**
   * Sets the index list of this object.
   * 
   * @param indices array of index items.
   */
  void setIndexList( IndexElement[] indices )
  {
    indexList = new Vector<IndexElement>();
    indexList.addAll( Arrays.asList( indices ) );
  }

  /**
   * Returns the list of indices.
   * @return vector of indices (=names) of this variable or null if none exist.
   */
  public Vector<String> getIndexList()
  {
    Vector<String> v = null;
    if( indexList != null )
    {
      // only retrieve the names of the indexes
      v = new Vector<String>();
      Iterator it = indexList.iterator();
      while( it.hasNext() )
      {
        IndexElement ie = (IndexElement)it.next();
        v.add( ie.name );
      }
    }
    
    return v;
  }

/**
   * Returns the list of index elements.
   * @return vector of index elements of this variable or null if none exist.
   */
  public Vector<IndexElement> getIndexElementList()
  {
    return indexList;
  }

  /**
   * Change object value into display value.
   * 
   * @return String : display value (see textual convention)
   */
  public String getDisplayValue( Object value )
  {
    return getSyntax().getDisplayValue( value );
  }

  /**
   * Change {@code System} String into display {@code String}.
   * 
   * @return String : display value (see textual convention)
   * @throws NotConvertableException
   */
  public String convert2DisplayValue( Object value ) throws NotConvertableException
  {
    return getSyntax().convert2DisplayValue( value );
  }
  
  public String toString()
  {
    if( getSyntax() != null )
    {
      return super.toString() + ": " + getSyntax().toString() + getAccess() + "\n";
    }
    else
    {
      return super.toString();
    }
  }
}

package com.renvaza.network.mib;

import com.renvaza.common.utils.OctetString;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Ranges includes one or more ranges which are in an asc order.
 */

public class Ranges implements Serializable
{
  /**
   * add appends without sorting, so the ascending order is up to the caller.
   */
  private Vector<Range> rangeVector = new Vector<Range>();

  public Ranges()
  {
  }

  public Ranges( final Range range )
  {
    add( range );
  }

  /**
   * Builds a single fixed value, for example an exact size for strings.
   */
  public Ranges( final int size )
  {
    this( new Range( size ) );
  }

  public List<Range> getUnmodifiableRangeList()
  {
    return Collections.unmodifiableList( rangeVector );
  }

  /**
   * Checks an object to be in this range.
   * @param value value:
   * <li><code>Number</code> for numeric ranges.</li>
   * <li><code>OctetString</code> for string ranges, causing 
   * check of the length of the string.</li>
   * @throws ValueOutOfRangeException a MIB range violation has happened
   */
  public void check( final Object value )
      throws ValueOutOfRangeException
  {
    // process all range objects contained in the vector
    Iterator<Range> it = rangeVector.iterator();
    while( it.hasNext() )
    {
      Range range = it.next();
      if( range.isAbsolut() )
      {
        if( range.hasValue( value ) )
        {
          // OK
          return;
        }
      }
      else
      {
        if( range.isBetween( value ) )
        {
          // OK
          return;
        }
      }

    }

    // if we land here, then the range was not fullfilled
    throw new ValueOutOfRangeException( this );
  }

  /**
   * True only if at least one entry has a lower and upper bound. Single fixed values do not count.
   */
  public boolean hasRanges()
  {
    boolean hasRanges = false;
    for( Range r : rangeVector )
    {
      if( !r.isAbsolut() )
      {
        hasRanges = true;
        break;
      }
    }
    return hasRanges;
  }

  public void add( final Range range )
  {
    rangeVector.add( range );
  }

  /**
   * Returns the largest value or upper bound over all entries, or null if there are none. For
   * example, 0..255|300 gives 300.
   */
  public Long getMax()
  {
    Long maxLength = null;

    for( Range range : rangeVector )
    {
      // case 1: range is absolute
      // case 2: range is relative
      // -> if upper==null (absolute), then set the
      //    value
      Long upper = range.getUpperValue();
      if( maxLength == null )
      {
        // The first entry seeds the maximum with its lower value, which is then compared below.
        maxLength = range.value;
      }
      if( upper == null )
      {
        // absolute range, set the value
        if( maxLength.compareTo( range.value ) < 0 )
        {
          maxLength = range.value;
        }
      }
      else
      {
        if( maxLength.compareTo( upper ) < 0 )
        {
          maxLength = upper;
        }
      }
    }

    return maxLength;
  }

  public Ranges( final Range[] range )
  {
    for( int i = 0; i < range.length; i++ )
    {
      add( range[i] );
    }
  }

  /**
   * Get a string containing all ranges.
   * @return a human readable string containing all ranges.
   */
  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    if( rangeVector != null )
    {
      Iterator<Range> it = rangeVector.iterator();
      while( it.hasNext() )
      {
        // Entries are joined with "|", for example "1..4|8".
        sb.append( it.next().toString() );
        if( it.hasNext() )
        {
          sb.append( "|" );
        }
      }
    }
    return sb.toString();
  }

  public static class Range implements Serializable
  {
    /**
     * This is the lower bound, or the only value when upperValue is null.
     */
    private long value;
    private Long upperValue;

    /**
     * Range construcor for absolute values.
     * @param value valid range value as long (maximum value is Long.MAX_VALUE).
     */
    public Range( final long value )
    {
      this.value = value;
    }

    /**
     * returns <code>true</code> if and only if this range is absolut.
     */
    boolean isAbsolut()
    {
      return ( upperValue == null );
    }

    public long getValue()
    {
      return value;
    }

    public Long getUpperValue()
    {
      return upperValue;
    }

    /**
     * Creates a new range from <code>lowerValue</code> to
     * <code>upperValue</code>.
     * @param lowerValue lower bound of the range.
     * @param upperValue upper bound of the range.
     */
    public Range( final long lowerValue, final long upperValue )
    {
      this( lowerValue );
      setUpperValue( upperValue );
    }

    /**
     * A null upper bound makes this range a single fixed value.
     */
    public Range( final long lowerValue, final Long upperValue )
    {
      this( lowerValue );
      this.upperValue = upperValue;
    }

    public void setUpperValue( final long upperValue )
    {
      this.upperValue = new Long( upperValue );
    }

    @Override
    public String toString()
    {
      StringBuffer sb = new StringBuffer( Long.toString( value ) );
      if( upperValue != null )
      {
        sb.append( ".." ).append( upperValue );
      }
      return sb.toString();
    }

    /**
     * Numbers are compared by their long value, and OctetStrings by their length.
     */
    boolean hasValue( final Object testValue )
    {
      if( testValue instanceof Number )
      {
        final long intValue = ( (Number)testValue ).longValue();
        return ( value == intValue );
      }
      else if( testValue instanceof OctetString )
      {
        final OctetString octetString = (OctetString)testValue;
        return ( value == octetString.getLength() );
      }
      return false;
    }

    /**
     * Both bounds are inclusive. For example, 1..4 accepts 1 and 4 but rejects 5.
     */
    boolean isBetween( final Object testValue )
      throws ValueOutOfRangeException
    {
      if( testValue instanceof Number )
      {
        final long intValue = ( (Number)testValue ).longValue();
        if( upperValue != null )
        {
          // without an upper bound every value is accepted
          if( ( value > intValue ) || ( intValue > upperValue ) )
          {
            return false;
          }
        }
      }
      else if( testValue instanceof OctetString )
      {
        final OctetString octetString = (OctetString)testValue;
        if( upperValue != null )
        {
          // without an upper bound every length is accepted
          if( ( value > octetString.getLength() ) || ( octetString.getLength() > upperValue.intValue() ) )
          {
            return false;
          }
        }
      }
      return true;
    }
  }
}

package com.renvaza.network.ip;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Inet4CidrAddress {

	private InetAddress address;
	private InetAddress netmask;

	/**
	 * the default-netmask is 255.255.255.255 ( = all bits set)
	 * because the most common use case is a CIDR-suffix of '32'
	 * and suffix '32' <=> netmask '255.255.255.255'
	 */
	public static final InetAddress DEFAULT_NETMASK = InetAddressUtility
			.getAddressFromByte(new byte[] {
					(byte) 255, (byte) 255, (byte) 255, (byte) 255
			});

	/*
	 * Regex-Pattern: accepts an IP-address optionally followed by a suffix,
	 * separated from the address by optional white-space around an optional slash.
	 * The IP-address is defined as a sequence of numbers, latin letters, dashes and dots,
	 * the suffix is a number.
	 * 
	 * group 1 is the IP-address, group 2 is the suffix (may be null)
	 */
	private static final String cidrStringPattern =
			"^" + "[ \t]*" + "([-.0-9A-Za-z]+)" + "[ \t]*/?[ \t]*" + "([0-9]+)?" + "[ \t]*"
					+ "$";

	public void construct(InetAddress address,
			InetAddress netmask) {

		// apply the netmask to zero-out host-bits
		// for getting the right network-address

		long maskedAddressLong = InetAddressUtility.getLong(address)
				& InetAddressUtility.getLong(netmask);

		this.netmask = netmask;
		// A zero masked value keeps the given address unchanged, so a /0 mask or the null address
		// is stored exactly as passed in.
		if (maskedAddressLong != 0L) {
			this.address = InetAddressUtility.getAddressFromLong(maskedAddressLong);
		}
		else {
			this.address = address;
		}
	}

	/**
	 * no-arg-constructor needed to create a null-address with its default
	 * netmask
	 */
	public Inet4CidrAddress() {
		construct(InetAddressUtility.NULL_ADDRESS, DEFAULT_NETMASK);
	}

	public Inet4CidrAddress(InetAddress address) {
		construct(address, DEFAULT_NETMASK);
	}

	public Inet4CidrAddress(InetAddress address, int suffix) {
		this(address, InetAddressUtility.getNetmaskFromSuffix(suffix));
	}

	public Inet4CidrAddress(InetAddress address, InetAddress netmask) {
		construct(address, netmask);
	}

	public Inet4CidrAddress(byte[] address, byte[] netmask) {
		this(InetAddressUtility.getAddressFromByte(address),
				InetAddressUtility.getAddressFromByte(netmask));
	}

	public Inet4CidrAddress(byte[] cidrString) {
		// The bytes are decoded with the platform default charset.
		this(new String(cidrString));
	}

	/**
	 * This constructor takes the address in the 'CIDR notation', i.e.
	 * a typical IP-address with a trailer consisting of a suffix-number for building a netmask.
	 * The trailer may be separated by a '/' and optional white-space.
	 * example:
	 * "10.0.0.1/8" -> IP-address 10.0.0.1, suffix 8
	 * "10.0.0.1 / 8" -> the same (separator surrounded by white-space)
	 * "10.0.0.1 8" -> the same (white-space instead of separator '/')
	 * 
	 * @param cidrString
	 *            CIDR-notation
	 */
	public Inet4CidrAddress(String cidrString) {
		setAddressWithNetmask(cidrString);
	}

	private void setAddressWithNetmask(String cidrString) throws IllegalArgumentException {
		InetAddress localAddress;
		InetAddress localNetmask;

		if (cidrString == null || cidrString.length() <= 0) {
			localAddress = InetAddressUtility.NULL_ADDRESS;
			localNetmask = DEFAULT_NETMASK;
		}
		else {
			Matcher matcher;
			try {
				Pattern iPv4AddressWithNetmaskPattern = Pattern.compile(cidrStringPattern);
				matcher = iPv4AddressWithNetmaskPattern.matcher(cidrString);
				try {
					// The find result is ignored on purpose; on a non-matching string group()
					// throws IllegalStateException, which is reported below as an invalid address.
					matcher.find();
					// The pattern admits letters, so a host name can reach getByName and trigger a
					// name lookup; only an IPv4 result is accepted after it.
					localAddress = InetAddress.getByName(matcher.group(1));
					if (!(localAddress instanceof Inet4Address)) {
						throw new IllegalArgumentException("\"" + cidrString
								+ "\" is not an IPV4-address");
					}

					try {
						int suffix;
						if (matcher.group(2) != null) {
							suffix = Integer.parseInt(matcher.group(2));
							if (suffix < 0 || suffix > 32) {
								throw new IllegalArgumentException("suffix: " + suffix + " is not in valid range");
							}
						}
						else {
							// A missing suffix means a single host, matching DEFAULT_NETMASK.
							suffix = 32;
						}
						localNetmask = InetAddressUtility.getNetmaskFromSuffix(suffix);
					}
					catch (IndexOutOfBoundsException ioobe) {
						throw new IllegalArgumentException("\"" + cidrString
								+ "\" is not a valid CIDR IP-address");
					}
				}
				catch (IllegalStateException ise) {
					throw new IllegalArgumentException("\"" + cidrString
							+ "\" is not a valid CIDR IP-address");
				}
				catch (UnknownHostException uhe) {
					throw new IllegalArgumentException("\"" + cidrString
							+ "\" is not a valid CIDR IP-address");
				}
				catch (IndexOutOfBoundsException ioobe) {
					throw new IllegalArgumentException("\"" + cidrString
							+ "\" is not a valid CIDR IP-address");
				}
			} // try match CIDR-addressWithNetmask pattern
			catch (PatternSyntaxException pse) {
				throw new IllegalArgumentException("technical error parsing \"" + cidrString + "\"");
			}
		} // if
		construct(localAddress, localNetmask);
	}

	/**
	 * @param cidrString
	 * @return true if string is empty or a valid CIDR-address with netmask
	 */
	public static boolean isValidAddressWithNetmask(String cidrString) {
		boolean retval;
		// Empty input counts as valid because the string constructor turns it into the null
		// address with the default netmask.
		if (cidrString == null || cidrString.length() <= 0) {
			retval = true;
		}
		else {
			Pattern iPv4AddressWithNetmaskPattern;
			Matcher matcher;
			try {
				iPv4AddressWithNetmaskPattern =
						Pattern.compile(cidrStringPattern);
				matcher = iPv4AddressWithNetmaskPattern.matcher(cidrString);
				try {
					matcher.find();
					InetAddress.getByName(matcher.group(1));
					try {
						if (matcher.group(2) != null) {
							int suffix = Integer.parseInt(matcher.group(2));
							if (suffix < 0 || suffix > 32) {
								// Out-of-range suffixes are turned into NumberFormatException so
								// that the same catch reports them as invalid; an over-long digit
								// run ends there too.
								throw new NumberFormatException("suffix: " + suffix + " is not in valid range");
							}
						}
						retval = true;
					}
					catch (NumberFormatException nfe) {
						retval = false;
					}
					catch (IndexOutOfBoundsException ioobe) {
						retval = true;
					}
				}
				catch (UnknownHostException uhe) {
					retval = false;
				}
				catch (IllegalStateException ise) {
					retval = false;
				}
				catch (IndexOutOfBoundsException ioobe) {
					retval = false;
				}
			} // try match CIDR-addressWithNetmask pattern
			catch (PatternSyntaxException pse) {
				retval = false;
			}
		} // if
		return retval;
	}

	public InetAddress getIPAddress() {
		return address;
	}

	/**
	 * @return the prefix (of the network-bits of CIDR-notation)
	 *         with a length corresponding to netmask
	 */
	public InetAddress getNetmask() {
		return netmask;
	}

	public int getCIDRSuffix() {
		return InetAddressUtility.getSuffixFromNetmask(netmask);
	}

	public String toString(final boolean withHostname) {
		String retVal;
		if (withHostname) {
			// getHostName may perform a reverse lookup and falls back to the literal address.
			retVal = address.getHostName();
		}
		else {
			retVal = address.getHostAddress();
		}
		return retVal + "/" + getCIDRSuffix();
	}

	@Override
	public String toString() {
		return toString(false);
	}

	/**
	 * @return the address in the format defined by SNMPVariable
	 */
	public OctetString toOctetString() {
		return new OctetString(toString(false));
	}

}

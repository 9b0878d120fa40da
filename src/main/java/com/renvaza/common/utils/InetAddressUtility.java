/*
 * Converts IPv4 addresses between byte arrays, unsigned 32-bit values held in a long, dotted-quad
 * strings and CIDR prefix lengths, and derives classful and subnet facts from an address plus a
 * netmask. Most conversions pass through getLong and getAddressFromLong, which treat the address
 * as an unsigned number so that comparisons and increments work across the 128.x.x.x boundary.
 * getNetworkInfo computes the network, broadcast and host range into an immutable NetInfo.
 * nextAddress uses that result to step past broadcast and network addresses, and getAddresses
 * wraps nextAddress in a lazy iterator. All members are static and keep no mutable state.
 */
package com.renvaza.common.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class InetAddressUtility {

    private static enum NETMASK_PART {

        INVALID,
        SERIES_END,
        NO_SERIES_END,
        ZERO
    }
    private static final int IPV4_LENGTH = 4;
    public static final InetAddress NULL_ADDRESS = InetAddressUtility.getAddressFromByte(new byte[]{0, 0, 0, 0});
    public static final InetAddress BROADCAST_ADDRESS = InetAddressUtility.getAddressFromByte(new byte[]{-1, -1, -1, -1});
    public static final InetAddress PTPNETMASK_ADDRESS = InetAddressUtility.getAddressFromByte(new byte[]{-1, -1, -1, -2});

    /**
     * Creates a new instance of InetAddressUtility.
     */
    private InetAddressUtility() {
    }

    /**
     * constructs a InetAddress from a 4-Byte Array
     *
     *
     * @param b A byte array to
     * convert
     * @return A InetAddress
     * Representation of the 4-Byte long InetAddress
     *
     */
    public static final InetAddress getAddressFromByte(byte[] b) {
        return getAddressFromByte(b, 0);
    }

    /**
     * The bytes from startPos to the end must be exactly four, so a 6-byte array is accepted only
     * with startPos 2 and longer trailing data is rejected; the message reports the whole array
     * length.
     */
    public static final InetAddress getAddressFromByte(byte[] b, int startPos) throws IllegalArgumentException {
        if (b.length - startPos != IPV4_LENGTH) {
            throw new IllegalArgumentException("invalid length: " + b.length);
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < IPV4_LENGTH; i++) {
            int v = b[i + startPos];

            // Java bytes are signed, so 0xC0 reads as -64 and becomes 192 here before it is
            // written into the dotted string.
            if (v < 0) {
                v = v + 256;
            }

            sb.append(v);

            if (i < IPV4_LENGTH - 1) {
                sb.append(".");
            }
        }

        try {
            return InetAddress.getByName(sb.toString());
        } catch (UnknownHostException e) {
            throw new RuntimeException(); //panic
        }
    }

    /**
     * constructs a InetAddress from
     * a long Value
     *
     *
     * @param l A long value to
     * construct the InetAddress
     *
     * @return InetAddress
     * representation of the long value
     *
     */
    public static final InetAddress getAddressFromLong(long l) {
        byte[] b = new byte[IPV4_LENGTH];
        // Each unsigned shift moves one octet into the low 8 bits and the byte cast keeps only
        // those bits, so bits above 31 are dropped; 0xC0A80101 gives 192, 168, 1, 1.
        b[0] = (byte) (l >>> 24);
        b[1] = (byte) (l >>> 16);
        b[2] = (byte) (l >>> 8);
        b[3] = (byte) l;

        return getAddressFromByte(b);
    }

    /**
     * constructs a InetAddress from
     * a CIDR suffix
     *
     *
     * @return InetAddress
     * representation of the CIDR suffix
     *
     *
     */
    public static InetAddress getNetmaskFromSuffix(int suffix) throws IllegalArgumentException {
        long address = 0x0;

        if ((suffix < 0) || (suffix > 32)) {
            throw new IllegalArgumentException("CIDR is out of Range");
        }

        // Shifting 2^32 right by i sets bit 32-i, so the loop fills the top suffix bits; for
        // suffix 24, bits 31..8 are set, giving 0xFFFFFF00, which is 255.255.255.0.
        for (int i = 1; i <= suffix; i++) {
            address = address | (0x100000000L >> i);
        }

        return getAddressFromLong(address);
    }

    private static boolean isBitSet(long value, int pos) {
        return ((value >> pos) & 1) == 1;
    }

    /**
     * constructs a CIDR suffix from
     * a netmask
     *
     *
     * @return integer
     * representation of the CIDR suffix
     *
     *
     */
    public static int getSuffixFromNetmask(InetAddress netMask) {
        int cidr = 0;
        boolean end = false;
        long lAddress = InetAddressUtility.getLong(netMask);

        for (int i = 31; i >= 0; i--) {
            if (isBitSet(lAddress, i)) {
                if (end) {
                    throw new IllegalArgumentException("invalid CIDR-Address");
                }

                cidr += 1;
            } else { //bit=0

                end = true;
            }
        }

        return cidr;
    }

    /**
     * constructs a long value from
     * a InetAddress
     *
     *
     * @param address A InetAddress to
     * construct the long value
     *
     * @return long
     * representation of the InetAddress
     *
     */
    public static long getLong(InetAddress address) {
        long l;
        // Only the first four bytes are read, so the address must be at least four bytes long.
        byte[] addrByte = address.getAddress();

        // The int expression is negative when the first octet is 128 or more, because bit 31 is
        // the sign bit.
        l = ((addrByte[0] & 0xFF) << 24)
                | ((addrByte[1] & 0xFF) << 16)
                | ((addrByte[2] & 0xFF) << 8)
                | ((addrByte[3] & 0xFF));

        if (l < 0) {
            l += 0x100000000L;
        }

        return l;
    }

    public static InetAddress getFromHostAddress(String hostAddress) throws UnknownHostException {
        // Validation runs first, so the parse below always finds four numeric tokens in 0..255.
        if (!isValidHostAddress(hostAddress)) {
            throw new UnknownHostException();
        }

        byte[] data = new byte[IPV4_LENGTH];
        hostAddress = hostAddress.trim();
        StringTokenizer parser = new StringTokenizer(hostAddress, ".");

        // get each byte of the Ip address
        for (int i = 0; i < IPV4_LENGTH; ++i) {
            // Values 128..255 cast to negative bytes, which is the two's-complement form
            // getByAddress expects; getByAddress builds the address without any name lookup.
            data[i] = (byte) Integer.parseInt(parser.nextToken());
        }

        // constructs the address
        return InetAddress.getByAddress(data);
    }

    /**
     * Accepts surrounding whitespace. Rejects null, anything that does not split on dots into
     * exactly four tokens, non-integer tokens through the caught NumberFormatException, and values
     * below 0 or above 255.
     */
    public static boolean isValidHostAddress(String hostAddress) {
        if (hostAddress == null) {
            return false;
        }

        hostAddress = hostAddress.trim();

        // see if the Ip address is valid
        StringTokenizer parser = new StringTokenizer(hostAddress, ".");

        try {
            // if the number of tokens is not exactly four, this process fails
            if (IPV4_LENGTH != parser.countTokens()) {
                return false;
            }

            // while there is a token available, each token must be between 0 and 255
            while (parser.hasMoreTokens()) {
                int token = Integer.parseInt(parser.nextToken());

                if (token > 0xFF || token < 0x00) {
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String getNetClass(InetAddress address) {
        // Only the first octet decides the class; its signed byte value is shifted back into
        // 0..255.
        int i = address.getAddress()[0];
        if (i < 0) {
            i += 256;
        }
        // Ranges are 0-127 A, 128-191 B, 192-223 C, 224-239 D and 240-255 E; for example, 10.x is
        // A and 172.16.x is B.
        if (i < 128) {
            return "A"; //NOI18N
        } else if (i < 192) {
            return "B"; //NOI18N
        } else if (i < 224) {
            return "C"; //NOI18N
        } else if (i < 240) {
            return "D"; //NOI18N
        } else {
            return "E"; //NOI18N
        }
    }

    public static String getNetMask(InetAddress address) {
        String netClass = getNetClass(address);
        if (netClass.equals("A")) //NOI18N
        {
            return "255.0.0.0";
        } else if (netClass.equals("B")) //NOI18N
        {
            return "255.255.0.0";
        } else if (netClass.equals("C")) //NOI18N
        {
            return "255.255.255.0";
        } else {
            // Classes D and E have no classful mask, so the empty string is returned.
            return "";
        }
    }

    /**
     * Yields addresses lazily from startAddress up to lastAddress inclusive, advancing with
     * nextAddress under the given netmask so that broadcast and following network addresses are
     * skipped; a start above the end gives an empty iterator.
     */
    public static Iterator<InetAddress> getAddresses(final InetAddress startAddress, final InetAddress lastAddress, final InetAddress netmask) {
        return new Iterator() {

            // The only mutable state: the address that the next call to next will return.
            InetAddress currentAddress = startAddress;

            public void remove() {
                throw new UnsupportedOperationException();
            }

            public boolean hasNext() {
                return lessOrEqual(currentAddress, lastAddress);
            }

            public Object next() {
                if (lessOrEqual(currentAddress, lastAddress)) {

                    Object ret = currentAddress;
                    // Advances after capturing the value, so the returned address is the one
                    // hasNext just approved.
                    currentAddress = nextAddress(currentAddress, netmask);
                    return ret;
                } else {
                    throw new NoSuchElementException();
                }
            }
        };
    }

    public static boolean lessOrEqual(InetAddress a, InetAddress b) {
        return getLong(a) <= getLong(b);
    }

    public static InetAddress nextAddress(InetAddress address, InetAddress netmask) {
        InetAddress nextAddress;
        long addrLong = getLong(address);

        // The subnet is computed for the current address, before the increment, so the broadcast
        // tested below belongs to the subnet being left.
        NetInfo netInfo = getNetworkInfo(address, netmask);
        addrLong++;
        nextAddress = getAddressFromLong(addrLong);
        if (nextAddress.equals(netInfo.broadcast)) {
            // skip the broadcast address and the following network address
            addrLong += 2;
            nextAddress = getAddressFromLong(addrLong);
        }
        return nextAddress;
    }

    /**
     * Returns the class, network, broadcast, first and last host, and host count for the subnet
     * containing address; the special masks below change which ends count as hosts.
     */
    public static NetInfo getNetworkInfo(InetAddress address, InetAddress netmask) {
        byte[] mask = netmask.getAddress();
        byte[] addr = address.getAddress();
        byte[] network = new byte[IPV4_LENGTH];
        byte[] broadcast = new byte[IPV4_LENGTH];
        byte[] hostMin = new byte[IPV4_LENGTH];
        byte[] hostMax = new byte[IPV4_LENGTH];

        int bit;
        int hostsPerNet = 0;
        for (int i = 0; i < IPV4_LENGTH; i++) {
            for (int j = 7; j >= 0; j--) {
                int addrBit = addr[i] >> j;
                int netmaskBit = mask[i] >> j;
                bit = (addrBit & netmaskBit) << j;
                network[i] |= bit;
                broadcast[i] |= bit;
                if ((netmaskBit & 0x01) == 0) {
                    broadcast[i] |= (1 << j);
                    // shiftLeft is the bit's position in the whole 32-bit address: bit j of octet
                    // 3 stays bit j, and bit j of octet 0 becomes bit j+24.
                    int shiftLeft = j + (8 * (3 - i));
                    hostsPerNet |= 1 << shiftLeft;
                }
            }

        }
        System.arraycopy(network, 0, hostMin, 0, IPV4_LENGTH);
        // Subtracting one from the host-bit total 2^n-1 gives 2^n-2 usable hosts, for example 254
        // for /24.
        hostsPerNet--;

        // A /32 mask makes the address a single host: network, hostMin and hostMax are all the
        // address itself, and no broadcast is reported.
        if (netmask.equals(BROADCAST_ADDRESS)) {
            hostsPerNet = 1;
            System.arraycopy(broadcast, 0, hostMax, 0, IPV4_LENGTH);
            broadcast = null;
        } else if (netmask.equals(PTPNETMASK_ADDRESS)) {
            System.arraycopy(broadcast, 0, hostMax, 0, IPV4_LENGTH);
            broadcast = null;
            hostsPerNet = 2;
        } else {
            System.arraycopy(broadcast, 0, hostMax, 0, IPV4_LENGTH);
            hostMax[3]--;
            hostMin[3]++;
        }
        return new NetInfo(
                getNetClass(address),
                getAddressFromByte(network),
                broadcast == null ? null : getAddressFromByte(broadcast),
                getAddressFromByte(hostMin),
                getAddressFromByte(hostMax),
                hostsPerNet);
    }

    /**
     * Immutable result of getNetworkInfo; broadcast is null for /31 and /32 masks, and toString
     * then prints "null" for it.
     */
    public static class NetInfo {

        private final String netClass;
        private final InetAddress network;
        private final InetAddress broadcast;
        public final InetAddress hostMin;
        public final InetAddress hostMax;
        private final int hostsPerNet;

        /**
         * Creates a new instance of NetInfo.
         */
        private NetInfo(String netClass, InetAddress network, InetAddress broadcast, InetAddress hostMin,
                InetAddress hostMax, int hostsPerNet) {
            this.netClass = netClass;
            this.network = network;
            this.broadcast = broadcast;
            this.hostMin = hostMin;
            this.hostMax = hostMax;
            this.hostsPerNet = hostsPerNet;
        }

        public final InetAddress getBroadcast() {
            return broadcast;
        }

        public final int getHostsPerNet() {
            return hostsPerNet;
        }

        public final InetAddress getNetwork() {
            return network;
        }

        @Override
        public String toString() {
            return "NetClass: " + netClass + ", Network: " + network.getHostAddress() + ", Broadcast: " + (broadcast == null ? null : broadcast.getHostAddress()) + ", HostMin: " + hostMin.getHostAddress() + ", HostMax: " + hostMax.getHostAddress() + ", Hosts/Net: " + hostsPerNet;
        }

        /**
         * True only for addresses within hostMin..hostMax inclusive, compared as unsigned values;
         * for ordinary masks, the network and broadcast addresses fall outside.
         */
        public boolean isInSubnet(InetAddress address) {
            long a = InetAddressUtility.getLong(address);
            return a >= InetAddressUtility.getLong(this.hostMin) && a <= InetAddressUtility.getLong(this.hostMax);
        }
    }

    /**
     * Determines whether the given InetAddress is a null address, the broadcast address or a
     * multicast address.
     *
     *
     * @param inetAddress The InetAddress to determine
     *
     * @return true, if it's a null, broadcast or multicast address, else false.
     */
    public static boolean isNullOrMulticastOrSpecialBroadcastAddress(InetAddress inetAddress) {
        // IPv6 and any other non-IPv4 address always report false.
        if (!(inetAddress instanceof Inet4Address)) {
            return false; // only support ipv4 atm
        }
        long inetAddressNumeric = getLong(inetAddress);
        boolean retVal = inetAddressNumeric == 0x00000000L || inetAddressNumeric == 0xFFFFFFFFL || //NULL or BROADCASTS
                ((inetAddressNumeric & 0xF0000000L) == 0xE0000000L); //multicast
        return retVal;
    }
}

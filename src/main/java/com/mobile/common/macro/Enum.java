package com.mobile.common.macro;

/**
 * Codes shared with the device SDK.
 */
public class Enum {

    /** How a host is reached: by its P2P id or by address (IP/domain). */
    public enum ConnType {
        P2P(0, "P2P"), DDNS(1, "DDNS");

        private final int value;
        private final String name;

        ConnType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /** Kind of address host: plain IP/domain, active mode (via directory server), MyVideo DDNS. */
    public enum SubConnType {
        IPDOMAIN(0, "IP/Domain"), ACTIVE(1, "Active"), MYVIDEO(2, "MyVideo");

        private final int value;
        private final String name;

        SubConnType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /** Device type of a host (0 is any other recorder). */
    public enum DevType {
        IpCamera(1), NetVideoServer(2);

        private final int value;

        DevType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

/*
 * Groups bulb control parameter types. Blub holds the target's iotId, model and user id, and each
 * subclass adds exactly one state field for its channel number. Picking FirstBlub through FourBlub
 * decides which of state_1 to state_4 exists, so one object addresses one channel.
 */
package com.velvilia.IHome.bean_params;

public class BlubControl {

    /**
     * Common target fields; every subclass constructor passes them through super before setting
     * its own state.
     */
    public static class Blub {
        public String iotId;
        public String model;
        public int userId;

        public Blub(String iotId, String model, int userId) {
            this.iotId = iotId;
            this.model = model;
            this.userId = userId;
        }
    }

    /**
     * Only state_1 is present, so new FirstBlub(id, model, 7, "x") yields userId 7 and state_1
     * "x".
     */
    public static class FirstBlub extends Blub {
        public FirstBlub(String iotId, String model, int userId, String state_1) {
            super(iotId, model, userId);
            this.state_1 = state_1;
        }

        public String state_1;
    }

    /**
     * Same pattern for channel 2; there is no field for the other channels.
     */
    public static class SecondBlub extends Blub {
        public SecondBlub(String iotId, String model, int userId, String state_2) {
            super(iotId, model, userId);
            this.state_2 = state_2;
        }

        public String state_2;
    }

    public static class ThreeBlub extends Blub {

        public ThreeBlub(String iotId, String model, int userId, String state_3) {
            super(iotId, model, userId);
            this.state_3 = state_3;
        }

        public String state_3;
    }

    /**
     * Channel 4 variant; its state_4 matches the highest State_n field in ChildlInfo.
     */
    public static class FourBlub extends Blub {

        public FourBlub(String iotId, String model, int userId, String state_4) {
            super(iotId, model, userId);
            this.state_4 = state_4;
        }

        public String state_4;
    }
}

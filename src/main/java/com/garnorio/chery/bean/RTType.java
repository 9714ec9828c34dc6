/*
 * Gathers the code constants for vehicle state and commands in one place. Constants declared
 * inside the @interface types are implicitly public static final fields, read as
 * RTType.SwitchState.ON. Because those annotations have SOURCE retention, they are dropped from
 * class files. Most groups are strings compared against the string fields of the bean classes. The
 * enums pair each name with an int code from getValue(), which can differ from ordinal().
 */
package com.garnorio.chery.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RTType {

    /* 环境类型 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnvironmentType {
        int PROD = 0;
        int TEST = 1;
    }

    /* 环境品牌 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BrandType {
        String TIGGO = "tiggo";
        String EXEED = "exeed";
    }

    /* 开关状态 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SwitchState {
        String ON = "1";
        String OFF = "0";
    }

    /* 窗户状态 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WindowState {
        /**
         * Unlike SwitchState, ON here is "3", and "1" means VENTILATE, so a switch-style ON check
         * on a window value reads as ventilate.
         */
        String OFF = "0";
        String VENTILATE = "1";
        String AJAR = "2";
        String ON = "3";
    }

    /* 天窗状态 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SunroofState {
        /**
         * Adds "2" for COCKS on top of the SwitchState codes.
         */
        String ON = "1";
        String OFF = "0";
        String COCKS = "2";
    }

    /* 空调状态类型 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AirType {
        String ELECTRIC = "0";
        String AUTO = "1";
    }

    /* 天窗类型 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SunroofType {
        String ELECTRIC = "0";
        String PANORAMA = "1";
    }


    /*天窗操作状态*/
    @Retention(RetentionPolicy.SOURCE)
    public @interface SunroofOperateState {
        /**
         * Codes "2" to "11" map to 10% to 100% in steps of ten, with percent = (code - 1) * 10;
         * for example, OPEN_50 is "6" and (6 - 1) * 10 = 50.
         */
        String OPEN_100 = "11";
        String OPEN_90 = "10";
        String OPEN_80 = "9";
        String OPEN_70 = "8";
        String OPEN_60 = "7";
        String OPEN_50 = "6";
        String OPEN_40 = "5";
        String OPEN_30 = "4";
        String OPEN_20 = "3";
        String OPEN_10 = "2";
        /**
         * This is the literal four-character text "0xFF", not "255"; Integer.parseInt on it throws
         * NumberFormatException, so check for this value before parsing.
         */
        String OPEN_FF = "0xFF";
    }

    /* 空调档位状态 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AirLevel {
        String OFF = "0";/*关闭*/
        String LEVEL_1 = "1";/*低档位*/
        String LEVEL_2 = "2";/*中档位*/
        String LEVEL_3 = "3";/*高档位*/
    }

    /* 星期状态 1～7表示一周 类推定时用*/
    @Retention(RetentionPolicy.SOURCE)
    public @interface Cycle {
        /**
         * Two-digit zero-padded codes, so "1" does not equal MON ("01").
         */
        String MON = "01";
        String TUE = "02";
        String WED = "03";
        String THUR = "04";
        String FRI = "05";
        String SAT = "06";
        String SUN = "07";
    }

    /* 地理围栏点类型*/
    @Retention(RetentionPolicy.SOURCE)
    public @interface GeoFenceType {
        String IN = "0";
        String OUT = "1";
    }

    /* 地理围栏形状*/
    @Retention(RetentionPolicy.SOURCE)
    public @interface GeoFenceShape {
        /**
         * Matches GeoFenceBean.shape; that bean's comments tie CIRCULAR to radius and RECT to
         * lon2/lat2.
         */
        String CIRCULAR = "1";//1cir
        String RECT = "2";//2rect
    }

    /* 地理围栏状态*/
    @Retention(RetentionPolicy.SOURCE)
    public @interface GeoFenceOptType {
        String STOP = "0";//停止
        String START = "1";//开始
        String DELETE = "2";//删除
    }

    /* 主题消息类型 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MqttTopicType {
        /**
         * UNKNOWN is null, so UNKNOWN.equals(x) throws NullPointerException; test with x == null
         * or Objects.equals instead.
         */
        String UNKNOWN = null;
        String CONTROL = "control";
        String EVENT = "event";
    }

    /**
     * 开关枚举
     */
    public enum OpenCloseState {
        /**
         * getValue() here equals ordinal(): OFF is 0 and ON is 1.
         */
        OFF(0), ON(1);
        private final int value;

        OpenCloseState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 电尾门状态枚举
     */
    public enum ElectricTailState {
        /**
         * Codes run 0 to 3 in declared order, so getValue() equals ordinal().
         */
        AUTO(0), LEVEL_1(1), LEVEL_2(2), CLOSE(3);
        private final int value;

        ElectricTailState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 座椅档位枚举
     */
    public enum Level {
        /**
         * There is no zero entry, unlike AirLevel.OFF; values 1 to 3 equal ordinal() + 1.
         */
        LEVEL_1(1), LEVEL_2(2), LEVEL_3(3);
        private final int value;

        Level(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 预约设置行程、灭菌 时间状态枚举
     */
    public enum TimeState {
        /**
         * Codes start at 1: MIN_5.getValue() is 2 while MIN_5.ordinal() is 1, so do not substitute
         * ordinal().
         */
        NONE(1), MIN_5(2), MIN_10(3), MIN_15(4);
        private final int value;

        TimeState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * 座椅、空调等状态枚举
     */
    public enum ChangeState {
        END(0), START(1);
        private final int value;

        ChangeState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 迎宾模式
     */
    public enum MusicModel {
        RANDOM(1), CUSTOM(2);
        private final int value;

        MusicModel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 迎宾动作1、2、3
     */
    public enum WelcomeGuestsModel {
        MODEL_1(1), MODEL_2(2), MODEL_3(3);
        private final int value;

        WelcomeGuestsModel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * 强制上电状态
     */
    public enum PowerStatus {
        /**
         * OFF is 2, not 0 as in OpenCloseState, so the codes of the two enums are not
         * interchangeable.
         */
        ON(1), OFF(2);
        private final int value;

        PowerStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

package com.cyderen.webcontainer.plug.qrScan.widget;

/** What the scan screen reads; each kind names the scan service's scan type. */
public enum ScanType {
    SCAN_MA("MA");

    private final String bqcScanType;

    ScanType(String bqcScanType) {
        this.bqcScanType = bqcScanType;
    }

    public String toBqcScanType() {
        return bqcScanType;
    }
}

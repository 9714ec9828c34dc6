/* Stand-in for the mPaaS MA decoder (not served): the holder the image helpers fill (sample size, sizes, config name). */
package com.alipay.ma.util;

public class a_2 {
    public int a;
    public String b;
    public int c;
    public int d;
    public int e;
    public int f;
}

// Stand-in for the maker's device network SDK (NetSDK, not served): one motion-detection region: its grid and the cells switched on.
package com.company.NetSDK;

public class CFG_DETECT_REGION {
    public int nMotionRow;
    public int nMotionCol;
    public byte[][] byRegion = new byte[0][0];
}

// Stand-in for the maker's device network SDK (NetSDK, not served): the motion-detection config: the whole grid and its regions.
package com.company.NetSDK;

public class CFG_MOTION_INFO {
    public int nMotionRow;
    public int nMotionCol;
    public byte[][] byRegion = new byte[0][0];
    public CFG_DETECT_REGION[] stuRegion = new CFG_DETECT_REGION[0];
}

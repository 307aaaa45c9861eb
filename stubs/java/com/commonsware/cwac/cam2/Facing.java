// Stand-in for cwac-cam2's Facing: which camera to use.
package com.commonsware.cwac.cam2;

public enum Facing {
    BACK
}

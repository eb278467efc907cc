// Stand-in for the SDK's infrared frame type; the simulated cameras hand out no infrared frames.
package com.sosocam.rcipcam;

public class IR_FRAME {
}

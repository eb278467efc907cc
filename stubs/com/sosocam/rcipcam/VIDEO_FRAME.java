// Stand-in for the SDK's raw video frame type; the simulated cameras hand out no raw frames.
package com.sosocam.rcipcam;

public class VIDEO_FRAME {
}

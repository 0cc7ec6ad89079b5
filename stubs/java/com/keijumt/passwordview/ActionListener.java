/*
 * Stand-in for the com.keijumt.passwordview library (not served by the Maven registry): written for this project from
 * LockActivity's calls only.
 */
package com.keijumt.passwordview;

import androidx.annotation.NonNull;

public interface ActionListener {
    /** Called when as many digits as the view has circles have been entered. */
    void onCompleteInput(@NonNull String input);

    /** Called when the correct or incorrect animation has finished. */
    void onEndJudgeAnimation();
}

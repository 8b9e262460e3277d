/*
 * Reuses the doctor list screen but sends gh 1 instead of 0.
 */
package com.my.qukanbing.ui.godoctor;

/**
 * 选择医生·按日期：科室里有号源可挂号的医生（余号见每行）
 */
public class DotorDateActivity extends DoctorAllActivity {

    @Override
    protected int gh() {
        return 1;
    }
}

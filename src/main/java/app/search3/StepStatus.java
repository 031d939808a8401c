/*
 * Defines the step outcome constants, with distinct codes in steps of 64, from 64 for NONE to 320
 * for SUCCESS. Kind 2 sends them through the StepStatus(code= branch of SearchLogCode.toString.
 */
package app.search3;

public final class StepStatus extends SearchLogCode {

    public static final StepStatus FAILED = new StepStatus(256, 2, "FAILED");
    public static final StepStatus STATUS_FINISH = new StepStatus(192, 2, "STATUS_FINISH");
    public static final StepStatus NONE = new StepStatus(64, 2, "NONE");
    public static final StepStatus STATUS_START = new StepStatus(128, 2, "STATUS_START");
    public static final StepStatus SUCCESS = new StepStatus(320, 2, "SUCCESS");

    public StepStatus(int code, int kind, String msg) {
        super(code, kind, msg);
    }
}

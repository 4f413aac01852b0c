package com.syneren.ep.constants;

public class Constant {
    /**
     * 当前科目: 1 科目一, 4 科目四.
     */
    public static int subuject_state = 1;
}

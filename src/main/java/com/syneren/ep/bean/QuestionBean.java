package com.syneren.ep.bean;

/**
 * 题目: one question of the bank. QUTYPE "0" one answer of A-D, "1" several (ANSWER "A,C"),
 * "2" true/false (ANSWER "Y" or "N"). type is the stored result (0 not answered, 1 right,
 * 2 wrong); answerType is this paper's answer and starts at 0.
 */
public class QuestionBean {
    private String QUID;
    private String QUTYPE;
    private String QUCONTENT;
    private String OPTA;
    private String OPTB;
    private String OPTC;
    private String OPTD;
    private String ANSWER;
    private int type;
    public int answerType;

    public String getQUID() {
        return QUID;
    }

    public void setQUID(String QUID) {
        this.QUID = QUID;
    }

    public String getQUTYPE() {
        return QUTYPE;
    }

    public void setQUTYPE(String QUTYPE) {
        this.QUTYPE = QUTYPE;
    }

    public String getQUCONTENT() {
        return QUCONTENT;
    }

    public void setQUCONTENT(String QUCONTENT) {
        this.QUCONTENT = QUCONTENT;
    }

    public String getOPTA() {
        return OPTA;
    }

    public void setOPTA(String OPTA) {
        this.OPTA = OPTA;
    }

    public String getOPTB() {
        return OPTB;
    }

    public void setOPTB(String OPTB) {
        this.OPTB = OPTB;
    }

    public String getOPTC() {
        return OPTC;
    }

    public void setOPTC(String OPTC) {
        this.OPTC = OPTC;
    }

    public String getOPTD() {
        return OPTD;
    }

    public void setOPTD(String OPTD) {
        this.OPTD = OPTD;
    }

    public String getANSWER() {
        return ANSWER;
    }

    public void setANSWER(String ANSWER) {
        this.ANSWER = ANSWER;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

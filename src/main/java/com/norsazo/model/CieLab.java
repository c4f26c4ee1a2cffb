/*
 * Plain holder of one colour's L*, a* and b* coordinates tagged with a uid; the doubles read 0 and
 * the uid null until their setters run.
 */
package com.norsazo.model;


/**
 * The CIE L*a*b* values of a colour.
 */
public class CieLab {

    private String uid;
    private double cieL;
    private double cieA;
    private double cieB;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getCieL() {
        return cieL;
    }

    public void setCieL(double cieL) {
        this.cieL = cieL;
    }

    public double getCieA() {
        return cieA;
    }

    public void setCieA(double cieA) {
        this.cieA = cieA;
    }

    public double getCieB() {
        return cieB;
    }

    public void setCieB(double cieB) {
        this.cieB = cieB;
    }
}

/*
 * Receives the calculator engine's two outputs: the expression line and the current number.
 */
package com.pg.calculatorvault.calculator;

public interface CalculatorView {

    void showExpression(String value);

    void showDisplay(String display);
}

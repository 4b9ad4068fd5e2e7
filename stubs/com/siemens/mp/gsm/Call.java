/*
 * Stand-in for the Siemens phone's dialler, written from LogMain's call only: it prints the
 * number that it is asked to dial.
 */
package com.siemens.mp.gsm;

public class Call
{
    public static void start(String number)
    {
        System.out.println("Call.start: dialling " + number);
    }
}

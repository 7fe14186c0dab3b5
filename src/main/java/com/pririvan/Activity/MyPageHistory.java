/*
 * Declares an empty class with no fields or methods.
 */
package com.pririvan.Activity;

public class MyPageHistory{}

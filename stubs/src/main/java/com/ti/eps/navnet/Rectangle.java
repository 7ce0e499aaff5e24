/* Stand-in for TI's handheld connectivity library (not available): a region of a handheld screen (the whole screen is captured). */
package com.ti.eps.navnet;

public class Rectangle {
}

/*
 * Declares an empty model class that holds no fields or methods.
 */
package com.cisco.lighting.day_n.controller.model;

public class NInterfaceItem {
}

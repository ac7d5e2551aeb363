/*
 * Stand-in for the platform class com.matrixone.client.fcs.InputStreamSource_2 (the host, not part of this project): see README.
 */
package com.matrixone.client.fcs;

public interface InputStreamSource_2 {
}

/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.dortevel.bridgesmart.listener;

public interface CroppedImageSubscriber {
}

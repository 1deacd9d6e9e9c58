/*
 * Empty marker interface for view types, generic in T; no members.
 */
package com.dortevel.bridgesmart.api;

public interface BaseView<T> {
}

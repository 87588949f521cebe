/*
 * Empty interface with no members; implementing it adds no behaviour.
 */
package com.dortefen.loginsdk.mvp;

public interface PresenterMarker {
}

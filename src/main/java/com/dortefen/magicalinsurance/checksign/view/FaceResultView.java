/*
 * A marker interface with no methods, so it requires nothing of implementers.
 */
package com.dortefen.magicalinsurance.checksign.view;

public interface FaceResultView {
}

/*
 * Kinds of asset operation; the welcome bonus is posted as ADD.
 */
package su.obvaza.max.external.api.accounting.dto;

public enum TypeOfAsset {
  PAY,
  BACK,
  ADD,
  SUB,
}

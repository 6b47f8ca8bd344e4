/*
 * Barcode formats that can be configured; UNKNOWN yields no file.
 */
package su.obvaza.max.image.types;

public enum BarcodeType {

    DATAMATRIX, QRCODE, CODE128, UNKNOWN

}

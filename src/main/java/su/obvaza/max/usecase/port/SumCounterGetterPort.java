/*
 * Reads a decimal counter sum for a card, by counter name or by counter id, with I/O failures
 * surfacing as IOException.
 */
package su.obvaza.max.usecase.port;

import java.io.IOException;
import java.math.BigDecimal;

public interface SumCounterGetterPort {
    BigDecimal getGeneralSumCountersByName(String counterName, String cardNumber) throws IOException;
    BigDecimal getSumCounterById(String idCounter, String cardNumber) throws IOException;
}

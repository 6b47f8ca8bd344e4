/*
 * Request body for posting an asset to a card: amount, operation type, acceptance window, and
 * accept id and weight. Unknown JSON properties are ignored when reading.
 */
package su.obvaza.max.external.api.accounting.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public record Asset(String sessionId,
                    String cardNumber,
                    Long amount,
                    TypeOfAsset type,
                    Date timeBeginAccept,
                    Date timeEndAccept,
                    String acceptId,
                    Integer acceptWeight
) {

  /**
   * Takes the amount as a primitive long, so a null amount cannot pass through here, though the
   * canonical constructor still accepts one; an Integer argument is unboxed and widened.
   */
  public static Asset create(String sessionId,
                             String cardNumber,
                             long amount,
                             TypeOfAsset type,
                             Date timeBeginAccept,
                             Date timeEndAccept,
                             String acceptId,
                             Integer acceptWeight) {
    return new Asset(sessionId, cardNumber, amount, type, timeBeginAccept, timeEndAccept, acceptId,
                     acceptWeight);
  }
}

/*
 * Promotion content with a SourceFile image and a boxed Boolean bonus flag, which may be null.
 */
package su.obvaza.max.persistence.valueobject;

public record Promotion(String name,
                        String description,
                        SourceFile image,
                        Boolean bonusPromotion) {

}

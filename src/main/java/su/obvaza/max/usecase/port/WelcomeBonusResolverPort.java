package su.obvaza.max.usecase.port;

public interface WelcomeBonusResolverPort {
    /**
     * Keyed by card number. The check and the addition are separate calls, and each returns a
     * boolean.
     */
    boolean shouldAddWelcomeBonus(String cardNumber);
    boolean addWelcomeBonus(String cardNumber);
}

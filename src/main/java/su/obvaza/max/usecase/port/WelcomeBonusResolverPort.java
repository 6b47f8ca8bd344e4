package su.obvaza.max.usecase.port;

public interface WelcomeBonusResolverPort {
    /**
     * Keyed by email. The check and the addition are separate calls, and each returns a boolean.
     */
    boolean shouldAddWelcomeBonus(String email);
    boolean addWelcomeBonus(String email);
}

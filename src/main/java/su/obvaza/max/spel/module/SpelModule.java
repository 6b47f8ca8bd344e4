package su.obvaza.max.spel.module;

import lombok.Getter;

@Getter
public abstract class SpelModule {
    // extend this by real module
    private final String name;
    {
        // The simple class name becomes the SpEL variable, so renaming a module changes its #Name
        // in templates.
        name = this.getClass().getSimpleName();
    }
    protected SpelModule() {}
}

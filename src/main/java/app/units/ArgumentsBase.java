package app.units;

/**
 * Base type of the optional arguments of a limit lookup.
 */
public abstract class ArgumentsBase {
}

package RalriLia;

/**
 * Numbers the statements a parse makes.
 */
public class StatementIndexGenerator {
}

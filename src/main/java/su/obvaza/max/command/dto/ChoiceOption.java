/*
 * Pairs a selectable option's id with its displayed title.
 */
package su.obvaza.max.command.dto;

public record ChoiceOption(String id, String title) {
}

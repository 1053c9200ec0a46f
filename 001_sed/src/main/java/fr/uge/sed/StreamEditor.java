package fr.uge.sed;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * A simple stream editor
 */
public class StreamEditor {

  private final Command command;

  public StreamEditor() {
    this(null);
  }

  public StreamEditor(Command command) {
    this.command = command;
  }

  /**
   * Sealed, so the switches over Action need no default. Adding a permitted type forces both
   * switches to be updated.
   */
  public sealed interface Action permits Action.DeleteAction, Action.PrintAction {

    enum DeleteAction implements Action {DELETE}

    record PrintAction(String text) implements Action {
    }
  }

  /**
   * A Command
   */
  @FunctionalInterface
  public interface Command {

    /**
     * @param line   the text of the line
     * @param lineNo the line number
     * @return an {@link Action}
     */
    Action action(String line, int lineNo);

    /**
     * Creates a command that execute this command, do a match on the result of the action using {@code switch(action()}). If the result
     * is {@link fr.uge.sed.StreamEditor.Action.PrintAction} then use {@code command} with result of {@code action.text()} to perform the
     * action. Otherwise, return the result of {@link fr.uge.sed.StreamEditor.Action}.
     *
     * @param command the command to execute
     */
    default Command andThen(Command command) {
      Objects.requireNonNull(command);
      // A deletion short-circuits, so the second command never sees a deleted line. The line
      // number is passed through unchanged.
      return (line, lineNo) -> switch (action(line, lineNo)) {
        case Action.DeleteAction __ -> Action.DeleteAction.DELETE;
        // The second command gets the text produced by the first, not the original line.
        case Action.PrintAction(var text) -> command.action(text, lineNo);
      };
    }

  }

  /**
   * create a command that delete the line at line number lineNumber
   *
   * @param lineNumber a number >= 1
   * @return a command that delete the line at line number lineNumber
   * @throws IllegalArgumentException if lineNumber < 1
   */
  public static Command lineDelete(int lineNumber) {
    if (lineNumber < 1) {
      throw new IllegalArgumentException("line < 1");
    }
    return (line, lineNo) -> lineNo == lineNumber ? Action.DeleteAction.DELETE : new Action.PrintAction(line);
  }

  /**
   * Create a command that delete all lines where {@code pattern.matcher(ligne).find()} return {@code true}
   *
   * @param pattern the pattern
   * @return a command that delete all lines where {@code pattern.matcher(ligne).find()} return {@code true}
   */
  public static Command findAndDelete(Pattern pattern) {
    Objects.requireNonNull(pattern);
    // find() matches anywhere in the line, not the whole line.
    return (line, __) -> pattern.matcher(line).find() ? Action.DeleteAction.DELETE : new Action.PrintAction(line);
  }

  /**
   * Create a command that perform substitutions using regex. Every line is printed.
   *
   * @param pattern     the pattern
   * @param replacement the replacement pattern
   * @return command that substitutes all the matched strings on each line.
   */
  public static Command substitute(Pattern pattern, String replacement) {
    Objects.requireNonNull(pattern);
    Objects.requireNonNull(replacement);
    // replaceAll treats '$' and '\' in the replacement as group references and escapes.
    return (line, __) -> new Action.PrintAction(pattern.matcher(line).replaceAll(replacement));
  }

  /**
   * Read all lines from {@code reader}, run {@code command} on it and write lines to {@code writer}.
   *
   * @param reader  a lineNumberReader
   * @param writer  a writer
   * @throws NullPointerException if reader or writer is null
   */
  public void transform(LineNumberReader reader, Writer writer) throws IOException {
    Objects.requireNonNull(reader);
    Objects.requireNonNull(writer);
    var line = reader.readLine();
    while (line != null) {
      // With no command, every line is copied unchanged.
      if (command != null) {
        // getLineNumber() is read after readLine(), so it is the 1-based number of the line just
        // read: the first line gets 1.
        switch (command.action(line, reader.getLineNumber())) {
          case Action.DeleteAction __ -> {
          } // do nothing is executed here ;-)
          case Action.PrintAction(var text) -> {
            // readLine() strips the terminators, so every line, including the last, is written
            // back with "\n".
            writer.append(text);
            writer.append("\n");
          }
        }
      } else {
        writer.append(line);
        writer.append("\n");
      }
      line = reader.readLine();
    }
  }

  public static void main(String[] args) {
    try (var reader = new LineNumberReader(new FileReader(args[0]))) {
      // Closing the writer before out flushes its buffered UTF-8 output.
      try (var out = new PrintStream(System.out);
           var writer = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
        var sedDeleteLine2 = new StreamEditor(lineDelete(2));
        sedDeleteLine2.transform(reader, writer);
      }
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }
}

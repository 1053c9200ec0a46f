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
 * A Java implementation of a simplified sed.
 *
 */
public class StreamEditor {

  private sealed interface Action {
    enum DeleteAction implements Action {
      INSTANCE
    }

    record PrintAction(String text) implements Action {
    }
  }

  /**
   * A command applied to each line.
   */
  @FunctionalInterface
  public interface Command {
    /**
     * Executes the command against a line.
     *
     * @param line the line
     * @param lineNumber the lineNumber
     * @return the action to execute on the line
     */
    Action apply(String line, int lineNumber);

    /**
     * Returns a composed command that performs, in sequence, this command followed
     * by the {@code after} command. If this command or the {@code after} command
     * throws an exception, it is relayed to the caller of the
     * composed operation, and the {@code after} command is not executed.
     *
     * @param after the operation to perform after this operation
     * @return a composed {@code Command} that performs in sequence both command
     *
     * @throws NullPointerException if after is null
     */
    default Command andThen(Command after) {
      Objects.requireNonNull(after);
      return (s, l) -> {
        var action = apply(s, l);
        Objects.requireNonNull(action);
        // A delete from this command ends the chain, so after never sees that line. Otherwise
        // after gets the rewritten text with the same line number.
        return switch (action) {
          case Action.DeleteAction d -> d;
          case Action.PrintAction(var l2) -> after.apply(l2, l);
        };
      };
    }
  }

  private final Command command;

  /**
   * Instantiate a StreamEditor with no command.
   */
  public StreamEditor() {
    this.command = null;
  }

  /**
   * Instantiate a StreamEditor with a single command.
   *
   * @param command the command
   */
  public StreamEditor(Command command) {
    this.command = Objects.requireNonNull(command);
  }

  /**
   * Returns a command that substitutes every occurrence of a regex in a line
   * by another String
   *
   * @param regex the regex
   * @param replacement the string replacing every occurrence of the regex
   * @return the command
   */
  public static Command substitute(Pattern regex, String replacement) {
    Objects.requireNonNull(regex);
    Objects.requireNonNull(replacement);
    // The given Pattern's own matcher keeps its flags, and in replacement, $ refers to a group and a
    // backslash escapes the next character.
    return (String s, int l) -> new Action.PrintAction(regex.matcher(s).replaceAll(replacement));
  }

  /**
   * Returns a command that deletes the specified line.
   *
   * @param lineNumber the line number
   * @return the command
   *
   * @throws IllegalArgumentException if the lineNumber < 1
   *
   */
  public static Command lineDelete(int lineNumber) {
    // Numbers start at 1, so 0 or less could never match a line.
    if (lineNumber < 1) {
      throw new IllegalArgumentException("Line can't be less than 1");
    }
    return (String s, int l) -> (l == lineNumber) ? Action.DeleteAction.INSTANCE : new Action.PrintAction(s);
  }

  /**
   * Returns a command that delete lines that match that regular expression
   *
   * @param regex the regex
   * @return the command
   * @throws NullPointerException if regex is null
   */
  public static Command findAndDelete(Pattern regex) {
    Objects.requireNonNull(regex);
    return (String s, int l) -> {
      var matcher = regex.matcher(s);
      // find matches anywhere in the line, so a partial match is enough to delete the line.
      return matcher.find() ? Action.DeleteAction.INSTANCE : new Action.PrintAction(s);
    };
  }

  private void readerWriterCpy(LineNumberReader reader, Writer writer) throws IOException {
    String line;
    while ((line = reader.readLine()) != null) {
      // Every line ends with "\n" whatever terminator it had, including a last line that had none.
      writer.append(line).append("\n");
    }
  }

  /**
   * Transform the content of the reader in a form ready to be written by the
   * writer.
   *
   * @param reader the reader providing the text
   * @param writer the writer being written into
   * @throws NullPointerException         if reader or writer is null
   * @throws IOException                  if the reader or writer throw an error
   */
  public void transform(LineNumberReader reader, Writer writer) throws IOException {
    Objects.requireNonNull(reader);
    Objects.requireNonNull(writer);
    // With no command, just a raw text copy.
    if (command == null) {
      readerWriterCpy(reader, writer);
      return;
    }
    String line;
    while ((line = reader.readLine()) != null) {
      // After readLine, getLineNumber is the 1-based number of the line just read, which is what
      // lineDelete compares against.
      var action = command.apply(line, reader.getLineNumber());
      reader.mark(line.length());
      // A command that returns null throws here, before anything is written for that line.
      Objects.requireNonNull(action);
      // Action is sealed, so these two cases are exhaustive and no default is needed.
      switch (action) {
        case Action.DeleteAction d -> {
          continue;
        }
        case Action.PrintAction(var l) -> {
          writer.append(l).append("\n");
          continue;
        }
      }
    }
  }

  /**
   * The main program using the system introduced in this exercise.
   *
   * @param args the name of the file to read
   */
  public static void main(String[] args) {
    if (args.length != 1) {
      throw new IllegalArgumentException("You have to pass 1 filename argument to this program");
    }
    // Utiliser 2 par défaut,
    var sed = new StreamEditor(StreamEditor.lineDelete(2));
    var fileName = args[0];
    // Resources close in reverse order, and closing the writer flushes its buffer to System.out.
    try (var output = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        var writer = new OutputStreamWriter(output, StandardCharsets.UTF_8);
        var reader = new LineNumberReader(new FileReader(fileName));) {
      sed.transform(reader, writer);
    } catch (IOException e) {
      // IOException, including a missing file, surfaces as an AssertionError.
      throw new AssertionError(e);
    }
    
  }
}

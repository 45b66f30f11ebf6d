/*
 * Carries the JSON library's exception as its cause.
 */
package run.brief.util.json;

/**
 * Unchecked, so callers can build JSON without a try block.
 */
public class JsonParseException extends RuntimeException {

	public JsonParseException(Throwable cause) {
		super(cause);
	}
}

package app.parse;

/**
 * A header block that names its type.
 */
/* package */ interface Header {
  int getType();
}

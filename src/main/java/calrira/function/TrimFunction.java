/*
 * trim[str] uses String.trim to remove leading and trailing characters up to U+0020; inner spaces
 * stay.
 */
package calrira.function;

class TrimFunction extends StringTransformFunction {
   private final BuiltinFunctions outer;

   protected String transform(String s) {
      return s.trim();
   }

   TrimFunction(BuiltinFunctions outer, boolean sourceIsNonterminal) {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}

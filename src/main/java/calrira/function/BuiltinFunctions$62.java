package calrira.function;

class BuiltinFunctions$62 extends StringTransformFunction {
   private final BuiltinFunctions outer;

   protected String transform(String s) {
      // String.trim strips leading and trailing characters at or below U+0020.
      return s.trim();
   }

   BuiltinFunctions$62(BuiltinFunctions outer, boolean sourceIsNonterminal) {
      super(sourceIsNonterminal);
      this.outer = outer;
   }
}

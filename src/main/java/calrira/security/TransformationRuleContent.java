package calrira.security;

public class TransformationRuleContent extends NamedNode implements Permission {
   public static final String TRANSFORMATION_RULE_NAME = "TransformationRule";

   public static final TransformationRuleContent INSTANCE = new TransformationRuleContent();
   
   private TransformationRuleContent() {
      super(TRANSFORMATION_RULE_NAME);
   }
}

/*
 * A permission named TransformationRule. Because the constructor is private, INSTANCE is the only
 * object of this class.
 */
package calrira.security;

public class CreateTransformRulePermission extends NamedNode implements Permission {
   public static final String TRANSFORMATION_RULE_NAME = "TransformationRule";

   public static final CreateTransformRulePermission INSTANCE = new CreateTransformRulePermission();
   
   private CreateTransformRulePermission() {
      super(TRANSFORMATION_RULE_NAME);
   }
}

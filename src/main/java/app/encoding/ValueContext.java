/*
 * Lets one value encoder write exactly one string or boolean for a field. The encoder passed in
 * stays fixed, while reset changes the field descriptor and the inline flag before each use. Each
 * add call checks the one-value rule first and then passes the value, the field and the flag to
 * StreamEncoder.
 */
package app.encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

class ValueContext implements ValueEncoderContext {
   private FieldDescriptor objectContext;
   private boolean valueAdded;
   private boolean inline;
   private final StreamEncoder encoder;

   ValueContext(StreamEncoder encoder) {
      this.valueAdded = false;
      this.inline = false;
      this.encoder = encoder;
   }

   /**
    * Must be called before each reuse; it clears the used flag, so a single instance can serve
    * many fields in turn.
    */
   void reset(FieldDescriptor objectContext, boolean inline) {
      this.valueAdded = false;
      this.objectContext = objectContext;
      this.inline = inline;
   }

   /**
    * The first add sets the flag, and any second add before the next reset throws an
    * EncodingException.
    */
   private void checkNotUsed() {
      if (this.valueAdded) {
         throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
      } else {
         this.valueAdded = true;
      }
   }

   @Override
   public ValueEncoderContext addString(String value) throws IOException {
      this.checkNotUsed();
      this.encoder.writeString(this.objectContext, value, this.inline);
      return this;
   }

   @Override
   public ValueEncoderContext addBoolean(boolean value) throws IOException {
      this.checkNotUsed();
      this.encoder.writeBoolean(this.objectContext, value, this.inline);
      return this;
   }
}

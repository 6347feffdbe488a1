/*
 * An AWT checkbox labelled with a topic name that also carries the name of a model, both readable
 * through its getters.
 */
import java.awt.Checkbox;

public class TopicCheckbox extends Checkbox {
  String topicName;
  String modelName;

  public String getTopicName() {
    return topicName;
  }

  public String getModelName() {
    return modelName;
  }

  public TopicCheckbox(String topicName, String modelName) {
    super(topicName);
    this.topicName = topicName;
    this.modelName = modelName;
  }
}

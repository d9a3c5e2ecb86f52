/*
 * Implements CircleDataManagerComponent: the Builder supplies or defaults the module, initialize
 * wraps the module's CircleModel factory in a caching provider, and inject fills a
 * CircleDataManager's fields from that provider through a members injector. Because the provider
 * is shared, every CircleDataManager injected by one component instance gets the same CircleModel.
 */
package com.jd.wxsq.jzcircle.model.component;

import com.jd.wxsq.jzcircle.model.CircleDataManager;
import com.jd.wxsq.jzcircle.model.CircleDataManager_MembersInjector;
import com.jd.wxsq.jzcircle.model.CircleModel;
import com.jd.wxsq.jzcircle.model.module.CircleDataManagerModule;
import com.jd.wxsq.jzcircle.model.module.CircleDataManagerModule_ProvideCircleModelFactory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCircleDataManagerComponent implements CircleDataManagerComponent {
  private Provider<CircleModel> provideCircleModelProvider;
  private MembersInjector<CircleDataManager> circleDataManagerMembersInjector;
  
  private DaggerCircleDataManagerComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  
  public static Builder builder() {  
    return new Builder();
  }
  
  public static CircleDataManagerComponent create() {  
    return builder().build();
  }

  private void initialize(final Builder builder) {  
  
    // DoubleCheck keeps the first CircleModel it creates, matching the singleton scope; a new
    // component instance creates its own.
    this.provideCircleModelProvider = DoubleCheck.provider(CircleDataManagerModule_ProvideCircleModelFactory.create(builder.circleDataManagerModule));
  
    this.circleDataManagerMembersInjector = CircleDataManager_MembersInjector.create(provideCircleModelProvider);
  
  }

  @Override
  public void inject(CircleDataManager circleDataManager) {  
    circleDataManagerMembersInjector.injectMembers(circleDataManager);
  }
  
  public static final class Builder {
    private CircleDataManagerModule circleDataManagerModule;
    
    private Builder() {  
    }
    
    public CircleDataManagerComponent build() {  
      // When the caller supplies no module, a default instance is used.
      if (circleDataManagerModule == null) {
        this.circleDataManagerModule = new CircleDataManagerModule();
      }
      return new DaggerCircleDataManagerComponent(this);
    }
    
    public Builder circleDataManagerModule(CircleDataManagerModule circleDataManagerModule) {  
      // A null module fails here at once, not later inside build.
      this.circleDataManagerModule = Preconditions.checkNotNull(circleDataManagerModule);
      return this;
    }
  }
}

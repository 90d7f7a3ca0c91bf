/*
 * Declares the app's Koin wiring as one lambda with a Module receiver, so its definitions are
 * registered only when that lambda is run against a Module. API clients and the in-app purchase
 * repository are singles, built once and shared by every resolver in the container. The other
 * repositories and all view models are factories, so each injection builds a fresh instance. Koin
 * resolves a definition's dependencies when it is requested, not when it is declared, so the order
 * of registrations here does not have to follow the order of dependencies between them.
 */
package app.di

import com.callazo.novel.ui.viewmodel.ChaptersViewModel
import com.callazo.novel.ui.viewmodel.ChartViewModel
import com.callazo.novel.ui.viewmodel.CheckoutViewModel
import com.callazo.novel.ui.viewmodel.CommentsViewModel
import com.callazo.novel.ui.viewmodel.PrintedBooksViewModel
import com.callazo.novel.ui.viewmodel.RewardsViewModel
import com.callazo.novel.ui.viewmodel.UserViewModel
import com.callazo.novel.ui.viewmodel.WriterChaptersViewModel
import com.callazo.novel.ui.viewmodel.WriterViewModel
import com.callazo.novel.ui.viewmodel.SupportTicketViewModel
import com.callazo.novel.ui.viewmodel.NovelRankViewModel
import com.callazo.novel.ui.viewmodel.OrdersHistoryViewModel
import com.callazo.novel.data.api.ApiInterface
import com.callazo.novel.data.newrepository.AccountRepository
import com.callazo.novel.data.newrepository.AuthenticationRepository
import com.callazo.novel.data.newrepository.IAPRepository
import com.callazo.novel.data.newrepository.NewHomeRepository
import com.callazo.novel.data.newrepository.NewReportRepository
import com.callazo.novel.data.newrepository.NotificationRepository
import com.callazo.novel.data.newrepository.NovelRepository
import com.callazo.novel.data.newrepository.PromotionRepository
import com.callazo.novel.data.newrepository.RegistrationRepository
import com.callazo.novel.data.newrepository.StatRepository
import com.callazo.novel.data.newrepository.SystemRepository
import com.callazo.novel.data.newrepository.TransactionRepository
import com.callazo.novel.data.repository.LibraryRepository
import com.callazo.novel.ui.newviewmodel.AccountInsightViewModel
import com.callazo.novel.ui.newviewmodel.AccountViewModel
import com.callazo.novel.ui.newviewmodel.AccountViewModel2
import com.callazo.novel.ui.newviewmodel.AccountViewModel3
import com.callazo.novel.ui.newviewmodel.AccountViewModel4
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel
import com.callazo.novel.ui.newviewmodel.ChapterEditViewModel2
import com.callazo.novel.ui.newviewmodel.CommentViewModel
import com.callazo.novel.ui.newviewmodel.CreateChapterViewModel
import com.callazo.novel.ui.newviewmodel.ExclusiveNovelViewModel
import com.callazo.novel.ui.newviewmodel.FeedbackViewModel
import com.callazo.novel.ui.newviewmodel.ForgotPasswordViewModel
import com.callazo.novel.ui.newviewmodel.HelpCenterViewModel
import com.callazo.novel.ui.newviewmodel.HomeViewModel
import com.callazo.novel.ui.newviewmodel.HomeViewModel2
import com.callazo.novel.ui.newviewmodel.LoginViewModel
import com.callazo.novel.ui.newviewmodel.LoginViewModel2
import com.callazo.novel.ui.newviewmodel.NotificationViewModel
import com.callazo.novel.ui.newviewmodel.NovelListViewModel
import com.callazo.novel.ui.newviewmodel.NovelEditViewModel
import com.callazo.novel.ui.newviewmodel.NovelReadingViewModel
import com.callazo.novel.ui.newviewmodel.NovelSearchViewModel
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import com.callazo.novel.ui.newviewmodel.NovelViewModel2
import com.callazo.novel.ui.newviewmodel.NovelViewModel3
import com.callazo.novel.ui.newviewmodel.PromotionViewModel
import com.callazo.novel.ui.newviewmodel.ProfileViewModel
import com.callazo.novel.ui.newviewmodel.RegistrationViewModel
import com.callazo.novel.ui.newviewmodel.ReportViewModel
import com.callazo.novel.ui.newviewmodel.SearchViewModel
import com.callazo.novel.ui.newviewmodel.SectionViewModel
import com.callazo.novel.ui.newviewmodel.TopRankedNovelViewModel
import com.callazo.novel.ui.newviewmodel.TopSupportersViewModel
import com.callazo.novel.ui.newviewmodel.UserDetailsViewModel
import com.callazo.novel.ui.newviewmodel.WriteViewModel
import com.callazo.novel.ui.viewmodel.LibraryViewModel
import com.callazo.novel.ui.viewmodel.MyRewardsViewModel
import com.callazo.novel.ui.viewmodel.MyWalletViewModel
import com.callazo.novel.ui.viewmodel.NovelCreateViewModel
import com.callazo.novel.ui.viewmodel.NovelDetailViewModel
import com.callazo.novel.ui.viewmodel.TopUpViewModel

import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * The two qualified singles, "Old" and "NewWithRetries", are told apart only by their qualifier,
 * so a consumer must ask for the matching `named(...)` value to get one of them; the unqualified
 * `ApiServiceFactory` single is what a plain `get()` of its type resolves to. The closing block
 * builds view models with no-argument constructors, so Koin supplies them nothing.
 * `SearchViewModel`, `AccountViewModel` and `ProfileViewModel` are written with their full package
 * because the imports already bind those simple names to the newviewmodel classes.
 */
internal val appKoinModule: Module.() -> Unit = {
    single(definition = ApiServiceFactory)
    single(named("Old"), definition = ApiServiceDefinition)
    single(named("NewWithRetries"), definition = ApiInterfaceDefinition)

    factory(definition = RegistrationRepositoryDefinition)
    factory(definition = AuthenticationRepositoryDefinition)
    factory(definition = LegacyRepositoryDefinition)
    factory(definition = AccountRepositoryDefinition)
    factory(definition = NewHomeRepositoryDefinition)
    factory(definition = NewReportRepositoryDefinition)
    factory(definition = NovelRepositoryDefinition)
    factory(definition = StatRepositoryDefinition)
    factory(definition = TransactionRepositoryDefinition)
    single(definition = IAPRepositoryDefinition)
    factory(definition = NotificationRepositoryDefinition)
    factory(definition = PromotionRepositoryDefinition)
    factory(definition = SystemRepositoryDefinition)
    factory(definition = ProfileViewModelFactory)
    factory(definition = UserCenterViewModelFactory)
    factory(definition = HomeFeedViewModelFactory)
    factory(definition = NovelReaderViewModelDefinition)
    factory(definition = NovelViewModelDefinition)
    factory(definition = BookshelfViewModelFactory)
    factory(definition = SignUpViewModelFactory)
    factory(definition = NovelViewModelFactory)
    factory(definition = ReportViewModelDefinition)
    factory(definition = NovelRankViewModelDefinition)
    factory(definition = DiscoverViewModelFactory)
    factory(definition = NovelShelfViewModelDefinition)
    factory(definition = RepositoryViewModelDefinition)
    factory(definition = HomeViewModelFactory)
    factory(definition = NewHomeViewModelDefinition)
    factory(definition = AccountViewModelDefinition)
    factory(definition = AccountViewModelFactory)
    factory(definition = NovelFeatureViewModelDefinition)
    factory(definition = AuthViewModelFactory)
    factory(definition = AccountSettingsViewModelDefinition)
    factory(definition = SystemViewModelDefinition)
    factory(definition = AccountViewModelDefinition2)
    factory(definition = NovelPageViewModelDefinition)
    factory(definition = ShelfViewModelDefinition)
    factory(definition = NovelDataViewModelDefinition)
    factory(definition = PurchaseViewModelFactory)
    factory(definition = TransactionViewModelFactory)
    factory(definition = AccountSummaryViewModelFactory)
    factory(definition = AccountDetailViewModelFactory)
    factory(definition = NotificationViewModelFactory)
    factory(definition = PasswordViewModelFactory)
    factory(definition = ReadingStatsViewModelFactory)
    factory(definition = HomeFeedViewModelDefinition)
    factory(definition = NewHomeViewModelDefinition2)
    factory(definition = NovelDetailViewModelDefinition)
    factory(definition = LoginViewModelFactory)
    factory(definition = AuthenticationViewModelDefinition)
    factory(definition = StatViewModelDefinition)
    factory(definition = PromotionViewModelDefinition)
    factory(definition = NovelDetailViewModelFactory)
    factory(definition = HomeViewModelDefinition)
    // The View screens' view models, on the legacy form API
    factory { ChaptersViewModel() }
    factory { ChartViewModel() }
    factory { CheckoutViewModel() }
    factory { CommentsViewModel() }
    factory { PrintedBooksViewModel() }
    factory { RewardsViewModel() }
    factory { com.callazo.novel.ui.viewmodel.SearchViewModel() }
    factory { UserViewModel() }
    factory { WriterChaptersViewModel() }
    factory { WriterViewModel() }
    factory { SupportTicketViewModel() }
    factory { NovelRankViewModel() }
    factory { OrdersHistoryViewModel() }
    factory { com.callazo.novel.ui.viewmodel.NovelPageViewModel() }
    factory { com.callazo.novel.ui.viewmodel.FeaturedListsViewModel() }
    factory { com.callazo.novel.ui.viewmodel.ChapterEditorViewModel() }
    factory { com.callazo.novel.ui.viewmodel.AccountViewModel() }
    factory { com.callazo.novel.ui.viewmodel.ProfileViewModel() }
    factory { com.callazo.novel.ui.viewmodel.WriterNovelViewModel() }
    factory { com.callazo.novel.ui.viewmodel.WriterChapterReportViewModel() }
}

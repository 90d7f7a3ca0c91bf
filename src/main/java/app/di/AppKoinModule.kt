package app.di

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

internal val appKoinModule: Module.() -> Unit = {
    single<ApiInterface> { checkInApiService }
    single<ApiInterface>(named("Old")) { apiService }
    single<ApiInterface>(named("NewWithRetries")) { apiInterface }

    factory { RegistrationRepository(get()) }
    factory { AuthenticationRepository(get()) }
    factory { LibraryRepository(get()) }
    factory { AccountRepository(get()) }
    factory { NewHomeRepository(get()) }
    factory { NewReportRepository(get()) }
    factory { NovelRepository(get()) }
    factory { StatRepository(get()) }
    factory { TransactionRepository(get()) }
    factory { IAPRepository(get()) }
    factory { NotificationRepository(get()) }
    factory { PromotionRepository(get()) }
    factory { SystemRepository(get()) }
    factory { ProfileViewModel(get()) }
    factory { AccountViewModel3(get()) }
    factory { HelpCenterViewModel(get()) }
    factory { NovelSearchViewModel(get()) }
    factory { CreateChapterViewModel(get()) }
    factory { NovelEditViewModel(get()) }
    factory { RegistrationViewModel(get()) }
    factory { NovelViewModel2(get()) }
    factory { ReportViewModel(get()) }
    factory { CommentViewModel(get()) }
    factory { HomeViewModel(get()) }
    factory { SearchViewModel(get()) }
    factory { LibraryViewModel(get()) }
    factory { NovelReadingViewModel(get()) }
    factory { SectionViewModel(get()) }
    factory { AccountViewModel2(get()) }
    factory { ForgotPasswordViewModel(get()) }
    factory { ChapterEditViewModel2(get()) }
    factory { AccountViewModel(get()) }
    factory { AccountInsightViewModel(get()) }
    factory { FeedbackViewModel(get()) }
    factory { AccountViewModel4(get()) }
    factory { NovelViewModel3(get()) }
    factory { NovelViewModel(get()) }
    factory { ChapterEditViewModel(get()) }
    factory { NovelDetailViewModel(get()) }
    factory { TopUpViewModel(get()) }
    factory { MyWalletViewModel(get()) }
    factory { MyRewardsViewModel(get()) }
    factory { NotificationViewModel(get()) }
    factory { LoginViewModel(get()) }
    factory { NovelCreateViewModel(get()) }
    factory { ExclusiveNovelViewModel(get()) }
    factory { TopRankedNovelViewModel(get()) }
    factory { TopSupportersViewModel(get()) }
    factory { LoginViewModel2(get()) }
    factory { UserDetailsViewModel(get()) }
    factory { HomeViewModel2(get()) }
    factory { PromotionViewModel(get()) }
    factory { WriteViewModel(get()) }
    factory { NovelListViewModel(get()) }
}
